package com.lorrodor.shasta.settings2;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Refreshes the theme preview when a theme is selected in the combo box.
 */
class ThemeItemListener implements ItemListener {

	final ThemeSelectionPanel owner;
	
	ThemeItemListener(ThemeSelectionPanel panel) {
		
		owner = panel;
	}

	public void itemStateChanged(ItemEvent event) {
		
		if (event.getStateChange() == ItemEvent.SELECTED) {
			
			ThemeSelectionPanel.updatePreviewFor(owner);
		}
	}
}
