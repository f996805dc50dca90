/*
 * Refreshes the owning gallery panel's buttons each time the watched component gains an ancestor.
 * The other ancestor callbacks keep the base class's behaviour.
 */
package com.lorrodor.shasta.capture2;

import com.lorrodor.shasta.ui.AncestorListenerBase;

import javax.swing.event.AncestorEvent;

class AncestorWatcher extends AncestorListenerBase {
	final GalleryPanel owner;

	AncestorWatcher(GalleryPanel panel) {
		owner = panel;
	}

	@Override
	public void ancestorAdded(AncestorEvent e) {
		owner.updateButtons();
	}
}
