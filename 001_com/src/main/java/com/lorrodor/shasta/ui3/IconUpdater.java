/*
 * A Runnable for the Swing event thread that sets the HomePanel refresh button's icon to the last
 * icon passed to setIcon2, and does nothing once cancel has been called.
 */
package com.lorrodor.shasta.ui3;

import javax.swing.Icon;

final class IconUpdater implements Runnable {

	Icon icon;
	private boolean cancelled;
	final HomePanel owner;

	
	
	IconUpdater( HomePanel Session ) {
		owner = Session;
		cancelled = false;
	}

	
	
	public void cancel() {
		cancelled = true;
	}


	public void run() {
		if( ! cancelled ) {
			HomePanel.getRefreshButton( owner ).setIcon( icon );
		}
	}


	public void setIcon2( Icon icon ) {
		this.icon = icon;
	}
	

}
