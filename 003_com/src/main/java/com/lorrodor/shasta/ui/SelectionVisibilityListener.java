package com.lorrodor.shasta.ui;

import com.lorrodor.shasta.layout.Constraint;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listens for format selection events to control
 * the visibility of spinner panel components.
 *
 * @see SettingsPanel#getSpinnerPanel
 * @see SettingsPanel#getFormatCombo
 */
final class SelectionVisibilityListener implements ActionListener {

	final SettingsPanel owner;

	SelectionVisibilityListener(SettingsPanel owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Constraint constraint = SettingsPanel.getFormats(owner).get(SettingsPanel.getFormatCombo(owner).getSelectedItem());
		if (constraint != null) {
			// update visibility of spinner panel components
			// only the grouping fixed constraint has additional
			// components on the spinner panel

			SettingsPanel.getSpinnerPanel(owner).setVisible(constraint.isGrouping() && constraint.isFixed());
		}
	}

}
