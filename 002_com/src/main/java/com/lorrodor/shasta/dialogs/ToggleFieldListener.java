/*
 * Ties a NameEntryDialog's path field to its check box: unticking the box clears the text, and the
 * field is enabled exactly when the box is ticked.
 */
package com.lorrodor.shasta.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ToggleFieldListener implements ActionListener {

	final NameEntryDialog owner;

	ToggleFieldListener(NameEntryDialog owner) {
		super();
		this.owner = owner;
	}

	/*
	 * @see ActionListener#actionPerformed(ActionEvent)
	 */
	public void actionPerformed(ActionEvent ev) {
		if (!NameEntryDialog.getCheckBox(owner).isSelected()) {
			// The text is cleared before the field is disabled, so a disabled field keeps no old
			// path.
			NameEntryDialog.getPathField(owner).setText("");
		}
		NameEntryDialog.getPathField(owner).setEnabled(NameEntryDialog.getCheckBox(owner).isSelected());
	}
}
