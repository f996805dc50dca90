/*
 * Renders each export format in a list or combo box as its icon beside its title, while keeping
 * the default renderer's selection and focus colouring.
 */
package com.lorrodor.shasta.account;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import com.lorrodor.shasta.export2.PageExportFormat;

/**
 * Renders an *PageExportFormat* for the Combo Box in the Export panel.
 *
 * @see PageExportFormat
 **/
class ExportFormatRenderer extends DefaultListCellRenderer {
	
	public ExportFormatRenderer() {
	}
	
	public Component getListCellRendererComponent(JList list, Object value, int index,
		boolean isSelected, boolean cellHasFocus) { 
		// The superclass call sets colours, border and a toString text first, and the icon and
		// title set below replace that text.
		super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		// Every value in the model must be a PageExportFormat or the cast throws
		// ClassCastException; a null value passes the cast but fails on getIcon.
		PageExportFormat format = (PageExportFormat)value;
		setIcon(format.getIcon());
		setText(format.getTitle());
		return this;
	}
}
