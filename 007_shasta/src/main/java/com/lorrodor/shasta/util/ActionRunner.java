package com.lorrodor.shasta.util;

import com.lorrodor.shasta.ui3.AboutAction;

/**
 * Runnable that triggers the about action.
 */
class ActionRunner
    implements Runnable {
	
	final ActionHost owner;

	ActionRunner(ActionHost actionHost){
		this.owner = actionHost;
	}

    /**
     * Run the about action.
     **/
    public void run () {
        AboutAction.action.actionPerformed (null);
    }

}
