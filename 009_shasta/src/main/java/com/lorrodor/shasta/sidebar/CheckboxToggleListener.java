/*
 * Keeps a dialog's value field in step with its checkbox: unchecking clears and disables the
 * field, and checking enables it again.
 */
package com.lorrodor.shasta.sidebar;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CheckboxToggleListener implements ActionListener {
	final EntryDialog dialog;

	CheckboxToggleListener(EntryDialog dialog) {
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent e) {
		if (!EntryDialog.getCheckBox(dialog).isSelected()) {
			EntryDialog.getValueField(dialog).setText("");
		}
		EntryDialog.getValueField(dialog).setEnabled(EntryDialog.getCheckBox(dialog).isSelected());
	}
}
