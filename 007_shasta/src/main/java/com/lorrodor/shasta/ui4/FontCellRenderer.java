/*
 * Shows each font-name cell in that font at 12 points, plain. If the font cannot draw its own
 * name, the renderer's usual cell font is used.
 */
package com.lorrodor.shasta.ui4;

import com.lorrodor.shasta.tablesort.ColoredCellRenderer;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JTable;

class FontCellRenderer extends ColoredCellRenderer
{
	final FontSelectionPanel owner;
	
	FontCellRenderer(FontSelectionPanel panel)
	{
		owner = panel;
	}
	
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean focused,
			int row, int col)
	{
		super.getTableCellRendererComponent(table, value, selected, focused, row, col);
		
		String fontName = (String) value;
		Font font = new Font(fontName, Font.PLAIN, 12);
		setText(fontName);
		
		// canDisplayUpTo returns -1 only when every char of the name can be drawn; any other index
		// means a char is missing, so the fallback font is used.
		if (font.canDisplayUpTo(fontName) == -1)
			setFont(font);
		else
			setFont(cellFont);
		return this;
	}
}
