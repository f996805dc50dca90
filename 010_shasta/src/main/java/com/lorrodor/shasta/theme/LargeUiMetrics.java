package com.lorrodor.shasta.theme;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;

import javax.swing.UIManager;

/**
 * UI metrics for OS X.
 */
public class LargeUiMetrics extends UiMetrics
{
	// fonts
	private Font headerFont;

	/**
	 * Constructor
	 */
	public LargeUiMetrics()
	{
		// initialize header font
		headerFont = UIManager.getFont(fontKey)
			.deriveFont(Font.BOLD).deriveFont(13f);
	}

	/**
	 * Gets insets for panels.
	 * @return Insets
	 */
	@Override
	public Insets getPanelInsets()
	{
		return new Insets(14,20,20,20);
	}

	/**
	 * Gets insets for toolbars.
	 * @return Insets
	 */
	@Override
	public Insets getToolbarInsets()
	{
		return new Insets(20,20,20,20);
	}

	/**
	 * Gets insets for text field controls.
	 * @return Insets
	 */
	@Override
	public Insets getTextFieldInsets()
	{
		return new Insets(12,20,20,20);
	}

	/**
	 * Gets standard insets for text area controls.
	 * @return Inset of text area frame.
	 */
	@Override
	public Insets getTextAreaInsets()
	{
		return new Insets(16,22,18,22);
	}

	/**
	 * Gets gap distance between icon and text.
	 * @return Gap in points.
	 */
	@Override
	public int getIconTextGap()
	{
		return 12;
	}

	/**
	 * Gets gap between tab headers in tabbed pane.
	 * @return Gap distance in points.
	 */
	@Override
	public int getTabGap()
	{
		return 10;
	}

	/**
	 * Gets padding between list table elements and edge of scrolling client area.
	 * @return Padding in points.
	 */
	@Override
	public int getListPadding()
	{
		return 12;
	}

	/**
	 * Gets default size of gap for rendering icon and text.
	 * @return Size of icon gap.
	 */
	@Override
	public Dimension getIconGapSize()
	{
		return new Dimension(10,10);
	}

	/**
	 * Gets insets for menu items.
	 * @return Menu item insets.
	 */
	@Override
	public Insets getMenuItemInsets()
	{
		return new Insets(0,0,5,0);
	}

	/**
	 * Gets default insets for indented elements.
	 * @return Insets for indent.
	 */
	@Override
	public Insets getIndentInsets()
	{
		return new Insets(20,15,10,15);
	}

	/**
	 * Gets compact insets for elements.
	 * @return Compact insets.
	 */
	@Override
	public Insets getCompactInsets()
	{
		return new Insets(4,4,4,4);
	}

	/**
	 * Gets insets for dialog titles.
	 * @return Insets for titles.
	 */
	@Override
	public Insets getTitleInsets()
	{
		return new Insets(0,15,0,15);
	}

	/**
	 * Gets insets with a wide left offset.
	 * @return Insets
	 */
	@Override
	public Insets getNoInsets()
	{
		return new Insets(0,100,0,10);
	}

	/**
	 * Gets default background color for form controls and windows.
	 * @return Background color.
	 */
	@Override
	public Color getBackgroundColor()
	{
		return Color.white;
	}

	/**
	 * Gets bold version of default font.
	 * @return Bold default font.
	 */
	@Override
	public Font getBoldFont()
	{
		return headerFont;
	}

	/**
	 * Gets table insets.
	 * @return Insets for table cells.
	 */
	@Override
	public Insets getTableInsets()
	{
		return new Insets(12,20,12,20);
	}

	/**
	 * Gets insets with a wide left offset.
	 * @return Insets
	 */
	@Override
	public Insets getEmptyInsets()
	{
		return new Insets(15,180,0,20);
	}

	// font keys
	private static final String fontKey;

	// initialize font keys
	static
	{
		StringBuilder builder = new StringBuilder();
		int d = 0;
		for (int c: "".toCharArray())
		{
			switch(d++ % 5)
			{
				case 0:
					c ^= 40;
					break;
				case 1:
					c ^= 84;
					break;
				case 2:
					c ^= 20;
					break;
				case 3:
					c ^= 20;
					break;
				default:
					c ^= 28;
					break;
			}

			builder.append((char)c);
		}

		fontKey = builder.toString().intern();
	}
}
