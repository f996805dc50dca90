/*
 * Ties a PlayerPanel's subscription to the shared PlaybackController to Swing ancestor events: it
 * subscribes the panel when an ancestor is added, and unsubscribes it and stops any active
 * playback when one is removed.
 */
package com.lorrodor.shasta.audio;

import javax.swing.event.AncestorEvent;

import com.lorrodor.shasta.ui2.AncestorListenerAdapter;

// Registers the panel with the playback controller while it is shown
final class AncestorWatcher extends AncestorListenerAdapter {
	/**
	 * The same panel instance is passed on both add and remove.
	 */
	final PlayerPanel internal;
	
	AncestorWatcher(PlayerPanel that) {
		super();
		this.internal = that;
	}

	public void ancestorAdded(AncestorEvent event) {
		PlaybackController.getInstance().addListener(internal);
	}

	public void ancestorRemoved(AncestorEvent event) {
		PlaybackController.getInstance().removeListener(internal);
		PlaybackController.getInstance().stopIfActive();
	}
}
