/*
 * Action listener that answers any action event by asking its CaptureSizeDialog to refresh its
 * layout through a static package-level helper.
 */
package com.lorrodor.shasta.ui3;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CaptureSizeActionListener implements ActionListener {

	CaptureSizeActionListener(CaptureSizeDialog owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent evt) {
		CaptureSizeDialog.refreshLayout(owner);
	}

	private CaptureSizeDialog owner;
}
