/*
 * Each action event turns off both range fields of the PageRangeDialog passed in at construction.
 * The fields are fetched on every event through static accessors that take the dialog as argument,
 * so only the dialog reference is held.
 */
package com.lorrodor.shasta.ui3;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

//////////////////////////////////////////////////////////////////////////////////
//	Disables the range end and start fields of the owning dialog.
//////////////////////////////////////////////////////////////////////////////////
class ButtonDisableListener implements ActionListener {
	
	final PageRangeDialog owner;

	ButtonDisableListener(PageRangeDialog owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent evt) {
		PageRangeDialog.getRangeEndField(owner).setEnabled(false);
		PageRangeDialog.getRangeStartField(owner).setEnabled(false);
	}
}
