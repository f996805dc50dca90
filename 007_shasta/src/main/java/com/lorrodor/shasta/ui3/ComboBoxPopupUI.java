package com.lorrodor.shasta.ui3;

import com.sun.java.swing.plaf.windows.WindowsComboBoxUI;

import javax.swing.plaf.basic.ComboPopup;

/**
 * The internal user interface for the combo box list.
 */

class ComboBoxPopupUI extends WindowsComboBoxUI {

	final TypeComboBox owner;

	ComboBoxPopupUI (TypeComboBox aOwner) {
		super ();
		owner = aOwner;
	}

	protected ComboPopup createPopup () {
		return new FieldPopupList (owner, comboBox);
	}
}
