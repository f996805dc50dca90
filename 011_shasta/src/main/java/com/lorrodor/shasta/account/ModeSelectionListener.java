/*
 * Switches the card panel to the one named after the chosen export format and has it load that
 * format's settings, after the outgoing format's panel saves its own settings. Panels are looked
 * up by format title, so each card must be registered under its format's title and implement
 * PanelListener, or the cast fails.
 */
package com.lorrodor.shasta.account;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import com.lorrodor.shasta.export2.PageExportFormat;

/**
 * Listener attached to the format selection combo box, so that the right 
 * panel is shown.
 **/
class ModeSelectionListener implements ItemListener {
	final ModeSelectionPanel owner;
	
	ModeSelectionListener(ModeSelectionPanel ownerIn) {
		owner = ownerIn;
	}
	
	public void itemStateChanged(ItemEvent event) {
		// A combo box sends DESELECTED for the old item before SELECTED for the new one, so the
		// old panel's settings are saved before the new panel loads.
		if (event.getStateChange() == ItemEvent.SELECTED) {
			PageExportFormat item = (PageExportFormat)event.getItem();
			ModeSelectionPanel.layoutOf(owner).show(ModeSelectionPanel.cardsOf(owner), item.getTitle());
			PanelListener panel = (PanelListener)ModeSelectionPanel.layoutOf(owner).getComponentByName(item.getTitle());
			panel.loadSettings(item);
		}
		
		if (event.getStateChange() == ItemEvent.DESELECTED) {
			PageExportFormat item = (PageExportFormat)event.getItem();
			PanelListener panel = (PanelListener)ModeSelectionPanel.layoutOf(owner).getComponentByName(item.getTitle());
			panel.saveSettings(item);
		}
	}
	
}
