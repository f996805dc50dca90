/*
 * Runnable that, when run, unregisters the given PausableDialog from the LoadManager singleton's
 * listeners.
 */
package com.lorrodor.shasta.playback;

import com.lorrodor.shasta.flash.LoadManager;

class DetachTask implements Runnable {
	
	final PausableDialog p;
	
	DetachTask(PausableDialog p) {
		this.p = p;
	}
	
	public void run() {
		LoadManager.getInstance().removeListener(p);
	}
}
