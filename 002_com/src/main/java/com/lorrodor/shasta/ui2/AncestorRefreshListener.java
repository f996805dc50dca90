package com.lorrodor.shasta.ui2;

import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

class AncestorRefreshListener implements AncestorListener {
	final StatusBar owner;
	AncestorRefreshListener(StatusBar statusBar) {
		owner = statusBar;
	}

	/**
	 * Starts a new updater when the status bar is added to a hierarchy;
	 * stops it again when the status bar is removed.
	 */
	@Override
	public void ancestorAdded(AncestorEvent ev) {
		StatusBar.setPopup(owner, new PopupTimer(owner));
		StatusBar.getPopup(owner).start();
	}
	@Override
	public void ancestorRemoved(AncestorEvent ev) {
		if (StatusBar.getPopup(owner) != null) StatusBar.getPopup(owner).halt();
	}
	@Override
	public void ancestorMoved(AncestorEvent ev) {
	}

}
