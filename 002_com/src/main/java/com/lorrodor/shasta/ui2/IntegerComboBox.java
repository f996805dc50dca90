/*
 * Editable combo box of font sizes whose text editor uses IntegerDocument; a selection above 200
 * is clamped back to 200.
 */
package com.lorrodor.shasta.ui2;

import java.awt.Component;
import java.awt.event.ItemEvent;

import javax.swing.JComboBox;
import javax.swing.JTextField;

import com.lorrodor.shasta.util.FontUtil;

/**
 * JComboBox with support for integer values on the editable field
 */
public class IntegerComboBox extends JComboBox {
	private static final int MAX_VALUE = 200;
	public IntegerComboBox() {
		super(FontUtil.FONT_SIZES);
		
		// sizes the box for three-digit values
		setPrototypeDisplayValue(new Integer(999));
		
		setEditable(true);
		
		Component editor = getEditor().getEditorComponent();
		if (editor instanceof JTextField) {
			((JTextField)editor).setDocument(new IntegerDocument(this));
		}
	}
	
	public int getIntValue() {
		Object selectedItem = getSelectedItem();
		// Returns -1 when the selection is null or not an Integer, so -1 marks no usable value.
		if (selectedItem != null && selectedItem instanceof Integer) {
			Integer selected = (Integer)getSelectedItem();
			return selected != null ? selected.intValue() : -1;
		} else {
			return -1;
		}
	}
	
	public void setIntValue(int value) {
		setSelectedItem(new Integer(value));
	}
	
	@Override
	protected void fireItemStateChanged(ItemEvent e) {
		// A value over 200 is replaced and its event is dropped; for example, typing 250 selects
		// 200, and that new selection fires its own event through this method.
		if (getIntValue() > MAX_VALUE) {
			setIntValue(MAX_VALUE);
		} else {
			super.fireItemStateChanged(e);
		}
	}
	
}
