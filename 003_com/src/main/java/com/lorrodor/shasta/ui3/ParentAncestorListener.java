/*
 * Refreshes the owning RecordListPanel's toolbar whenever the panel, or one of its ancestors, is
 * added to a component hierarchy.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.ui2.AncestorListenerAdapter;

import javax.swing.event.AncestorEvent;

final class ParentAncestorListener extends AncestorListenerAdapter {
	
	final RecordListPanel owner;
	
	ParentAncestorListener(RecordListPanel owner) {
		super();
		this.owner = owner;
	}
	
	@Override
	public void ancestorAdded(AncestorEvent event) {
		RecordListPanel.refreshToolbar(owner);
	}
	
}
