/*
 * Listens for changes on a version row's radio and, when the radio becomes selected, stores that
 * row's value as the dialog's selected version.
 */
package com.lorrodor.shasta.dialog2;

import javax.swing.JRadioButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class RadioSelectionListener implements ChangeListener {

	final ImportDialog owner;

	final OptionRow itemPanel;

	RadioSelectionListener(OptionRow itemPanel, ImportDialog owner) {
		this.itemPanel = itemPanel;
		this.owner = owner;
	}

	public void stateChanged(ChangeEvent e) {
		JRadioButton radioButton = (JRadioButton) e.getSource();
		// Change events also fire for deselection and other model changes, so only the selected
		// state is acted on.
		if (radioButton.isSelected()) {

			this.itemPanel.owner.setSelectedVersion(this.itemPanel.getValue());

		}
	}
}
