/*
 * Windows combo box look whose popup is a TypeListPopup built from the owning TypeComboBox and the
 * combo box.
 */
package com.lorrodor.shasta.ui3;

import com.sun.java.swing.plaf.windows.WindowsComboBoxUI;

import javax.swing.plaf.basic.ComboPopup;

class PopupComboBoxUI extends WindowsComboBoxUI
{
	final TypeComboBox owner;

	PopupComboBoxUI(TypeComboBox owner) {
		this.owner = owner;
	}

	protected ComboPopup createPopup()
	{
		return new TypeListPopup(owner, comboBox);
	}
}
