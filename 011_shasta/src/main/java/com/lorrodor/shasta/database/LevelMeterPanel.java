/*
 * Segmented level meter that paints a row of equal-width icons across its inner width. The first
 * value/maximum share of them, rounded up, is drawn with the low, mid or high icon depending on
 * which third of the row it falls in, and the rest with the off icon. Only offIcon's dimensions
 * drive the layout.
 */
package com.lorrodor.shasta.database;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.SystemColor;

import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.LineBorder;

import com.lorrodor.shasta.resource.ResourceManager;

class LevelMeterPanel
	extends JPanel
{
	private static final Icon offIcon = ResourceManager.getInstance().loadIcon(unmask(""));
	private static final Icon highIcon = ResourceManager.getInstance().loadIcon(unmask(""));
	private static final Icon midIcon = ResourceManager.getInstance().loadIcon(unmask(""));
	private static final Icon lowIcon = ResourceManager.getInstance().loadIcon(unmask(""));
	private static final int BORDER_WIDTH = 1;
	private int value;
	private int maximum;

	public LevelMeterPanel(int value, int max)
	{
		this.value = value;
		this.maximum = max;

		Border outerBorder = new LineBorder(SystemColor.controlDkShadow,
			BORDER_WIDTH);
		// A 1-pixel shadow line around a 2-pixel black line gives insets of 3 on each side.
		Border innerBorder = new LineBorder(Color.black, 2);
		Border border = new CompoundBorder(outerBorder, innerBorder);
		setBorder(border);

		setBackground(Color.black);

		Insets insets = getInsets();

		Dimension size = new Dimension();
		size.height = insets.top + insets.bottom + offIcon.getIconHeight();
		// Width equals height, so the minimum and preferred size is a square that fits one
		// segment; a wider panel shows more segments.
		size.width = size.height;

		setMinimumSize(size);
		setPreferredSize(size);
	}

	public int getValue()
	{
		return value;
	}

	public void setValue(int value)
	{
		this.value = value;
		// setValue repaints immediately, but setMaximum does not, so a new maximum appears only on
		// the next repaint.
		invalidate();
		repaint();
	}

	public int getMaximum()
	{
		return maximum;
	}

	public void setMaximum(int maximum)
	{
		this.maximum = maximum;
	}

	

	protected void paintComponent(Graphics g)
	{
		super.paintComponent(g);

		Dimension dim = getSize();
		Insets insets = getInsets();

		int dx = offIcon.getIconWidth() + BORDER_WIDTH;
		// The row holds one icon plus as many icon-plus-gap steps as fit. Example: an inner width
		// of 100 and an icon width of 10 give (100 - 10) / 11 + 1 = 9.
		int n = (dim.width - insets.left - insets.right - offIcon.getIconWidth()) /
			dx + 1;
		int x = insets.left;
		int y = insets.top;

		// With n = 9, l is 3 and h is 6, so lit indices 0-2 use lowIcon, 3-5 use midIcon and 6-8
		// use highIcon.
		int l = n / 3;
		int h = (n / 3) * 2;
		// Rounding up means any positive value lights at least one segment. Example: n 9, value 50
		// and maximum 100 give ceil(4.5) = 5.
		int v = (int) Math.ceil(n * ((double) value / maximum));

		for (int i=0; i<n; i++)
		{
			Icon icon;

			if (i >= v)
				icon = offIcon;
			else if (i < l)
				icon = lowIcon;
			else if (i < h)
				icon = midIcon;
			else
				icon = highIcon;

			icon.paintIcon(this, g, x, y);
			x += dx;
		}
	}

	/**
	 * Decodes a masked string constant.
	 */
	private static String unmask(String s)
	{
		char[] chars = s.toCharArray();
		for (int i=0; i<chars.length; i++)
		{
			int key;
			// Each character is XORed with a key chosen by its index modulo 5.
			switch (i % 5)
			{
				case 0:
					key = 39;
					break;
				case 1:
					key = 4;
					break;
				case 2:
					key = 48;
					break;
				case 3:
					key = 86;
					break;
				default:
					key = 11;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}
