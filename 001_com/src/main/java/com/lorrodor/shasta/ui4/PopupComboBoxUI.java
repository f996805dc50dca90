/*
 * Motif combo box UI that replaces the standard popup with a CustomComboPopup built from the
 * owning themed combo box and the installed combo box.
 */
package com.lorrodor.shasta.ui4;

import com.sun.java.swing.plaf.motif.MotifComboBoxUI;

import javax.swing.plaf.basic.ComboPopup;

class PopupComboBoxUI extends MotifComboBoxUI {
	final ThemedComboBox	themedComboBox;
	
	
	PopupComboBoxUI(ThemedComboBox themedComboBox) {
		this.themedComboBox = themedComboBox;
	}
	
	
	/**
	* This will use custom combo popup.
	*/
	@Override
	protected ComboPopup createPopup() {
		return new CustomComboPopup(this.themedComboBox, this.comboBox);
	}
}
