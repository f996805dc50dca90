/*
 * Each time the default resolution entry becomes selected, the owner ResolutionComboPanel's filter
 * flag is flipped and its list is rebuilt. Deselections and other items are ignored. The check
 * compares by identity with getDefaultResolution.
 */
package com.lorrodor.shasta.panel;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class SelectionListener implements ItemListener {
	
	final ResolutionComboPanel owner;
	
	SelectionListener (ResolutionComboPanel owner) {
		this.owner = owner;
	}
	
	@Override
	public void itemStateChanged (ItemEvent e) {
		if (e.getStateChange() == ItemEvent.SELECTED && e.getItem() == ResolutionComboPanel.getDefaultResolution()) {
			ResolutionComboPanel.setFiltered (this.owner, ! ResolutionComboPanel.isFiltered (this.owner));
			ResolutionComboPanel.repopulate (this.owner);
		}
	}
}
