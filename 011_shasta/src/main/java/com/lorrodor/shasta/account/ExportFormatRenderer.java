package com.lorrodor.shasta.account;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import com.lorrodor.shasta.export2.ExportFormat;

/**
 * Renders an *ExportFormat* for the Combo Box in the Export panel.
 *
 * @see ExportFormat
 **/
class ExportFormatRenderer extends DefaultListCellRenderer {
	
	public ExportFormatRenderer() {
	}
	
	public Component getListCellRendererComponent(JList list, Object value, int index,
		boolean isSelected, boolean cellHasFocus) { 
		super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		ExportFormat format = (ExportFormat)value;
		setIcon(format.getIcon());
		setText(format.getLabel());
		return this;
	}
}
