/*
 * Keeps the card panel in step with the exporter combo selection: when an exporter is selected,
 * its card is shown and loaded from it; when one is deselected, its card's settings are saved back
 * into that exporter.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.export2.Exporter;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class CardSwitchListener implements ItemListener {
	final ModeSelectionPanel owner;
	
	CardSwitchListener(ModeSelectionPanel owner) {
		this.owner = owner;
	}

	@Override
	public void itemStateChanged(ItemEvent e) {
		// Swing sends DESELECTED for the old item before SELECTED for the new one, so the old
		// exporter is saved before the new card loads.
		if (e.getStateChange() == ItemEvent.SELECTED) {
			Exporter expAsset = (Exporter)e.getItem();
			// The exporter's getValue string is the card name, both for show and for finding the
			// editor component.
			ModeSelectionPanel.getCardLayout(owner).show(ModeSelectionPanel.getCardPanel(owner), expAsset
					.getValue());
			SettingsEditor panel = (SettingsEditor) ModeSelectionPanel.getCardLayout(owner)
					.getComponentByName(expAsset.getValue());
			panel.load(expAsset);
		} else if (e.getStateChange() == ItemEvent.DESELECTED) {
			Exporter expAsset = (Exporter)e.getItem();
			// The component under that name is cast to SettingsEditor, so every card added under
			// an exporter's value must implement it.
			SettingsEditor panel = (SettingsEditor) ModeSelectionPanel.getCardLayout(owner)
					.getComponentByName(expAsset.getValue());
			panel.save(expAsset);
		}
	}
}
