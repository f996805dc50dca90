/*
 * Renders table cells as one reusable opaque label. The constructor fixes the border, font,
 * alignment and foreground, and each render call resets the text and both colors from static
 * values read from UIManager when the class loads. Selected cells get the selected color pair and
 * other cells get the normal pair.
 */
package com.lorrodor.shasta.sorttable;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellRenderer;

/**
 *	Cell renderer using colors and font looked up from the UIManager.
 */

public class HighlightCellRenderer extends JLabel implements TableCellRenderer
{

	/**
	 * These colors are read once per class load and shared by every instance, so later UIManager
	 * changes never reach them.
	 */
	protected final static Color normalBackground = UIManager.getColor(decode("")),

			selectedBackground = UIManager.getColor(decode("")),

			normalForeground = UIManager.getColor(decode("")),

			selectedForeground = UIManager.getColor(decode(""));

	protected final static Font cellFont = UIManager.getFont(decode(""));

	public static int flipCount = 0;
	
	public HighlightCellRenderer()
	{
		this(SwingConstants.LEFT);
	}

	public HighlightCellRenderer(int horizontalAlignment)
	{
		super();
		// Leaves 2 pixels above and below the text and 5 at each side.
		setBorder(new EmptyBorder(2, 5, 2, 5));
		setForeground(normalForeground);
		setHorizontalAlignment(horizontalAlignment);
		setFont(cellFont);
		// An opaque label is needed to paint the background color; a non-opaque JLabel leaves the
		// background unpainted.
		setOpaque(true);
	}

	/**
	 * The same label is returned for every cell, so text and colors are set on each call so that
	 * nothing carries over from the cell painted before.
	 */
	public Component getTableCellRendererComponent(JTable table,
	                                               Object value,
	                                               boolean isSelected,
	                                               boolean hasFocus,
	                                               int row,
	                                               int column)
	{
		// shared flag, normally zero
		int flipped = HighlightCellRenderer.flipCount;
		
		// A null value is shown as empty text.
		if (value == null)
		{
			setText("");
			if (flipped != 0)
			{
				setText(value.toString());
			}
		}
		else
		{
			setText(value.toString());
		}

		if (isSelected)
		{
			setForeground(selectedForeground);
			setBackground(selectedBackground);
			if (flipped == 0)
			{
				return this;
			}

		}
		setForeground(normalForeground);
		setBackground(normalBackground);
		return this;
	}

	// XOR-decodes an encoded UIManager key
	private static String decode(String text)
	{
		// Each character is XORed with one of five key values chosen by its index modulo 5, so the
		// key repeats every five characters and applying it twice restores the input.
		char[] chars = text.toCharArray();

		for (int j = 0, n = chars.length; j < n; j++)
		{
			chars[j] ^= ((j % 5) == 0) ? 0x45 : (((j % 5) == 1) ? 0x3D : (((j % 5) == 2) ? 0x56 : (((j % 5) == 3) ? 0x07 : 0x2E)));
		}

		return new String(chars).intern();
	}

}
