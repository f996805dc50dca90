package com.lorrodor.shasta.ui4;

import javax.swing.plaf.basic.ComboPopup;

import com.lorrodor.shasta.ui2.ComboBoxUi;

/**
 * Combo box UI creating a custom popup for the owning combo box
 *
 */

class PopupComboBoxUi extends ComboBoxUi {

	/**
	 * Complete constructor
	 * 
	 * @param root -- enclosing combo box 
	 */
	
	PopupComboBoxUi(ThemedComboBox root) {
		super();
		this.root = root;
	}

	// ==============================================
	
	/**
	 * Enclosing combo box
	 */
	
	final ThemedComboBox root;
	
	// ==============================================

	/* (non-Javadoc)
	 * @see javax.swing.plaf.basic.BasicComboBoxUI#createPopup()
	 */

	@Override
	protected ComboPopup createPopup() {
		return new CustomComboPopup(root, comboBox);
	}

}
