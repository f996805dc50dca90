/*
 * Keeps a DurationPanel's amount spinner enabled exactly while its enable checkbox is selected,
 * updating on each click of that box.
 */
package com.lorrodor.shasta.settings2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DurationToggleListener implements ActionListener {

	final DurationPanel owner;

	DurationToggleListener(DurationPanel owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent event) {
		DurationPanel.getAmountSpinner(owner).setEnabled(DurationPanel.getEnableBox(owner).isSelected());
	}

}
