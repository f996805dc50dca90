/*
 * Metal combo box UI whose popup is a FieldPopupList built for the owning TypeComboBox.
 */
package com.lorrodor.shasta.ui3;

import javax.swing.plaf.basic.ComboPopup;
import javax.swing.plaf.metal.MetalComboBoxUI;

class ComboPopupUi extends MetalComboBoxUI {
	final TypeComboBox owner;

	ComboPopupUi(TypeComboBox combo) {
		owner = combo;
	}

	@Override
	protected ComboPopup createPopup() {
		return new FieldPopupList(owner, comboBox);
	}
}
