/*
 * Keeps the CapturePanel's visible card in step with its mode combo. On each combo action it shows
 * the card named by the selected preset's key, reaching the panel's private fields through its
 * static accessors.
 */
package com.lorrodor.shasta.capture2;

import com.lorrodor.yodeler.component.QCardLayout;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

class ComboSelectionListener implements ActionListener {
	final CapturePanel owner;

	ComboSelectionListener(CapturePanel panel) {
		owner = panel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		JComboBox combo = CapturePanel.getModeCombo(owner);
		SizePreset size = (SizePreset) combo.getSelectedItem();
		// A combo with no selected item returns null, and then the visible card is left unchanged.
		if (size != null) {
			QCardLayout layout = CapturePanel.getCardLayout(owner);
			layout.show(CapturePanel.getCardPanel(owner), size.getKey());
		}
	}
}
