/*
 * Asks the owning ImageListPanel to refresh its button states whenever the listened component
 * gains an ancestor; no other ancestor event is overridden here.
 */
package com.lorrodor.shasta.picker;

import javax.swing.event.AncestorEvent;

import com.lorrodor.shasta.ui2.AncestorListenerAdapter;

class AncestorAddedListener extends AncestorListenerAdapter {
	final ImageListPanel owner;
	
	AncestorAddedListener(ImageListPanel owner) {
		this.owner = owner;
	}

	@Override
	public void ancestorAdded(AncestorEvent e) {
		owner.updateButtonStates();
	}
}
