/*
 * Listens to the direction combo of an OffsetPanel and resets the spinner model's maximum to the
 * limit for the chosen direction. It reads that limit through the panel's static accessors.
 */
package com.lorrodor.shasta.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SpinnerNumberModel;

class OffsetPanelComboListener implements ActionListener {

	final OffsetPanel panel;

	OffsetPanelComboListener(OffsetPanel panel) {
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		SpinnerNumberModel model = (SpinnerNumberModel) OffsetPanel
				.getOffsetSpinner(panel).getModel();
		int index = OffsetPanel.getDirectionCombo(panel).getSelectedIndex();
		// Index 0 is the forward option, so the maximum becomes the number of pages after the
		// current one. Otherwise it becomes the number of pages before it.
		if (index == 0) {
			model.setMaximum(new Integer(OffsetPanel.getForwardLimit(panel)));
			if (!Property.abort)
				return;
		}
		model.setMaximum(new Integer(OffsetPanel.getBackwardLimit(panel)));
	}

}
