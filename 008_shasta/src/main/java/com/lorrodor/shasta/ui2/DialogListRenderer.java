/*
 * Shows the keys of a dialog's options in a JList by their display names. Each list value is a
 * String key, and the renderer looks it up in the owning AbstractInputDialog's optionsByKey to get
 * the option whose display name becomes the cell text.
 */
package com.lorrodor.shasta.ui2;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

class DialogListRenderer extends DefaultListCellRenderer {
	
	/**
	 * The owning dialog, read on every paint so that later changes to optionsByKey appear in the
	 * list.
	 */
	final AbstractInputDialog d;
	
	private DialogListRenderer(AbstractInputDialog d){
		this.d=d;
	}

	@Override
	public Component getListCellRendererComponent(JList list, Object value,
			int index, boolean isSelected, boolean cellHasFocus) {
		super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		// A null value keeps the text set by the default renderer. Any other value must be a
		// String key that is present in optionsByKey.
		if (value!=null) {
			String name=(String)value;
			setText(d.optionsByKey.get(name).getDisplayName());
		}
		return this;
	}
	
	/**
	 * Lets the owning dialog reach the private constructor.
	 */
	DialogListRenderer(AbstractInputDialog d, InputDialogAccess access){
		// The access argument is unused; its type limits which callers can create the renderer.
		this(d);
	}

}
