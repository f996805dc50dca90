/*
 * Toggles a ResolutionPanel's show-all-modes flag and rebuilds its mode list each time the default
 * resolution item becomes selected. Other items and deselection events are ignored.
 */
package com.lorrodor.shasta.ui5;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class FlagToggleListener
implements ItemListener {

	final ResolutionPanel resPanel;

	FlagToggleListener(ResolutionPanel p) {
		this.resPanel = p;
	}

	public void itemStateChanged(ItemEvent e) {
		if (e.getStateChange() == ItemEvent.SELECTED
				&& e.getItem() == ResolutionPanel.getDefaultResolution()) {
			ResolutionPanel.setShowAllModes(resPanel, !ResolutionPanel.isShowAllModes(resPanel));
			ResolutionPanel.repopulateModes(resPanel);
		}
	}
}
