package com.lorrodor.shasta.theme;

import com.lorrodor.shasta.util.QSystemUtilities;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.UIManager;

/**
 * Default UI metrics.
 */
public class UiMetrics
{
	// font style constants
	public final static int STYLE_PLAIN = 0;
	public final static int STYLE_BOLD = 1;
	public final static int STYLE_ITALIC = 2;

	// singleton instance
	private static UiMetrics instance = null;

	// widths
	private int checkBoxWidth;
	private int radioButtonWidth;

	// fonts
	private Font boldFont;
	private Font defaultFont;
	private Font smallFont;
	private Font labelFont;
	private Font baseFont;
	private Font boldBaseFont;
	private Font mediumFont;

	// colors
	private Color grayColor;

	// letter property defaults
	private String fontName = strings[0];

	// flag to indicate enabled state
	public static boolean enabled = false;

	/**
	 * Gets UI metrics singleton.
	 * @return Instance of default or platform-specific UI metrics.
	 */
	public static UiMetrics getInstance()
	{
		if (instance == null)
		{
			if (QSystemUtilities.isMac())
				instance = new LargeUiMetrics();
			else if (QSystemUtilities.isWindows())
				instance = new AlternateUiMetrics();
			else
				instance = new UiMetrics();
		}

		return instance;
	}

	/**
	 * Clears singleton instance.
	 */
	public static void reset()
	{
		instance = null;
	}

	/**
	 * Constructor
	 */
	protected UiMetrics()
	{
		// initialize widths
		checkBoxWidth = new JCheckBox().getPreferredSize().width;
		radioButtonWidth = new JRadioButton().getPreferredSize().width;

		// initialize fonts
		labelFont = UIManager.getFont(strings[1]);
		baseFont = strings[2].length() == 0 ? new JCheckBox().getFont() : UIManager.getFont(strings[2]);
		boldBaseFont = baseFont.deriveFont(Font.BOLD);
		smallFont = new Font(fontName, Font.PLAIN, 11);
		mediumFont = new Font(fontName, Font.PLAIN, 12);
		boldFont = boldBaseFont;
		defaultFont = baseFont;

		// initialize colors
		grayColor = new Color(96,96,96);
	}

	/**
	 * Gets label font of form controls.
	 * @return Label font
	 */
	public Font getLabelFont()
	{
		return labelFont;
	}

	/**
	 * Gets base font of form controls.
	 * @return Base font
	 */
	public Font getBaseFont()
	{
		return baseFont;
	}

	/**
	 * Gets medium size font for form controls which have smaller font size.
	 * @return Medium font size
	 */
	public Font getMediumFont()
	{
		return mediumFont;
	}

	/**
	 * Gets smaller font suitable for form button controls.
	 * @return Smaller font
	 */
	public Font getSmallFont()
	{
		return smallFont;
	}

	/**
	 * Gets insets for buttons.
	 * @return Insets
	 */
	public Insets getButtonInsets()
	{
		return new Insets(10,10,10,10);
	}

	/**
	 * Gets insets for panels.
	 * @return Insets
	 */
	public Insets getPanelInsets()
	{
		return new Insets(10,10,10,10);
	}

	/**
	 * Gets minimum horizontal gap between controls within a panel.
	 * @return Gap
	 */
	public int getMinimumGap()
	{
		return 0;
	}

	/**
	 * Gets insets for toolbars.
	 * @return Insets
	 */
	public Insets getToolbarInsets()
	{
		return new Insets(10,10,10,10);
	}

	/**
	 * Gets vertical spacing between rows in generic and input controls.
	 * @return Vertical offset between rows in points.
	 */
	public int getRowSpacing()
	{
		return -1;
	}

	/**
	 * Gets width of a radio button.
	 * @return Width in points.
	 */
	public int getRadioButtonWidth()
	{
		return radioButtonWidth;
	}

	/**
	 * Gets the size for separator components in UI.
	 * @return Size of separator.
	 */
	public Dimension getSeparatorSize()
	{
		return new Dimension(-1,5);
	}

	/**
	 * Gets size of spacer within panels.
	 * @return Size of spacer.
	 */
	public Dimension getSpacerSize()
	{
		return new Dimension(-1,0);
	}

	/**
	 * Gets size of spacer between title and start of component sections
	 * in UI.
	 * @return Size of title gap.
	 */
	public Dimension getTitleGapSize()
	{
		return new Dimension(-1,4);
	}

	/**
	 * Gets size of gap between sections.
	 * @return Size of section gap.
	 */
	public Dimension getSectionGapSize()
	{
		return new Dimension(-1,11);
	}

	/**
	 * Gets default size of gap for rendering icon and text.
	 * @return Size of icon gap.
	 */
	public Dimension getIconGapSize()
	{
		return new Dimension(5,3);
	}

	/**
	 * Gets size of icon representing checked state.
	 * @return Size of check icon.
	 */
	public Dimension getCheckIconSize()
	{
		return new Dimension(8,8);
	}

	/**
	 * Gets gap distance between icon and text.
	 * @return Gap in points.
	 */
	public int getIconTextGap()
	{
		return 6;
	}

	/**
	 * Gets size of button arrows within component arrays.
	 * @return Size of arrow.
	 */
	public Dimension getArrowSize()
	{
		return new Dimension(12,8);
	}

	/**
	 * Gets size of gap within menus.
	 * @return Size of gap.
	 */
	public Dimension getMenuGapSize()
	{
		return new Dimension(10,0);
	}

	/**
	 * Gets gap size around cells rendered in tables.
	 * @return Gap size.
	 */
	public Dimension getCellGapSize()
	{
		return new Dimension(6,0);
	}

	/**
	 * Gets gap between tab headers in tabbed pane.
	 * @return Gap distance in points.
	 */
	public int getTabGap()
	{
		return 10;
	}

	/**
	 * Gets size of items within menus.
	 * @return Size of item.
	 */
	public Dimension getMenuItemSize()
	{
		return new Dimension(10,6);
	}

	/**
	 * Gets default size of vertical gap.
	 * @return Size of gap.
	 */
	public Dimension getVerticalGapSize()
	{
		return new Dimension(-1,8);
	}

	/**
	 * Gets padding between list table elements and edge of scrolling client area.
	 * @return Padding in points.
	 */
	public int getListPadding()
	{
		return 6;
	}

	/**
	 * Gets spacing between lines of text in text area.
	 * @return Spacing between lines.
	 */
	public int getLineSpacing()
	{
		return 2;
	}

	/**
	 * Gets insets for text field controls.
	 * @return Insets
	 */
	public Insets getTextFieldInsets()
	{
		return new Insets(10,10,10,10);
	}

	/**
	 * Gets standard inset for text area controls.
	 * @return Inset of text area frame.
	 */
	public Insets getTextAreaInsets()
	{
		return new Insets(10,10,10,10);
	}

	/**
	 * Gets width of border enclosing sections.
	 * @return Border width.
	 */
	public int getBorderWidth()
	{
		return 0;
	}

	/**
	 * Gets width of checkbox for dialog layout.
	 * @return Width of checkbox.
	 */
	public int getCheckBoxWidth()
	{
		return checkBoxWidth;
	}

	/**
	 * Gets font for bold labels.
	 * @return Base bold font.
	 */
	public Font getBoldBaseFont()
	{
		return boldBaseFont;
	}

	/**
	 * Gets color to use for grayed components.
	 * @return Gray color.
	 */
	public Color getGrayColor()
	{
		return grayColor;
	}

	/**
	 * Gets insets for menu items.
	 * @return Menu item insets.
	 */
	public Insets getMenuItemInsets()
	{
		return new Insets(0,10,0,0);
	}

	/**
	 * Gets default insets for indented elements.
	 * @return Insets for indent.
	 */
	public Insets getIndentInsets()
	{
		return new Insets(0,24,0,0);
	}

	/**
	 * Gets compact insets for elements.
	 * @return Compact insets.
	 */
	public Insets getCompactInsets()
	{
		return new Insets(4,4,4,4);
	}

	/**
	 * Gets insets for dialog titles.
	 * @return Insets for titles.
	 */
	public Insets getTitleInsets()
	{
		return new Insets(16,24,11,24);
	}

	/**
	 * Gets insets with 0 height, width and offset.
	 * @return Insets with size and offset of 0.
	 */
	public Insets getNoInsets()
	{
		return new Insets(0,0,0,0);
	}

	/**
	 * Creates separator component for use in frames and panels.
	 * @return Separator.
	 */
	public JComponent createSeparator()
	{
		return new JSeparator();
	}

	/**
	 * Gets default background color for form controls and windows.
	 * @return Background color.
	 */
	public Color getBackgroundColor()
	{
		return Color.white;
	}

	/**
	 * Gets bold version of default font.
	 * @return Bold default font.
	 */
	public Font getBoldFont()
	{
		return boldFont;
	}

	/**
	 * Gets default font for use with user-interface components
	 * @return Default font.
	 */
	public Font getDefaultFont()
	{
		return defaultFont;
	}

	/**
	 * Gets table insets.
	 * @return Insets for table cells.
	 */
	public Insets getTableInsets()
	{
		return new Insets(12,0,9,9);
	}

	/**
	 * Gets insets for label components.
	 * @return Label insets.
	 */
	public Insets getLabelInsets()
	{
		return new Insets(0,20,0,0);
	}

	/**
	 * Gets standard insets for use in dialogs.
	 * @return Dialog insets.
	 */
	public Insets getDialogInsets()
	{
		return new Insets(40,40,40,40);
	}

	/**
	 * Gets maximum width for left-hand column of form controls.
	 * @return Max label width in points.
	 */
	public int getMaxWidth()
	{
		return 60;
	}

	/**
	 * Gets empty insets.
	 * @return Insets with 0 height and width.
	 */
	public Insets getEmptyInsets()
	{
		return new Insets(0,0,0,0);
	}

	// strings
	private static final String[] strings = new String [] {
		"" //0
		,"" //1
		,"" //2
	};

	// initialize strings
	static
	{
		for(int i = 0, n = strings.length; i < n; i++)
		{
			StringBuilder builder = new StringBuilder();
			int d = 0;
			for (int c: strings[i].toCharArray())
			{
				switch(d++ % 5)
				{
					case 0:
						c ^= 88;
						break;
					case 1:
						c ^= 31;
						break;
					case 2:
						c ^= 93;
						break;
					case 3:
						c ^= 54;
						break;
					default:
						c ^= 34;
						break;
				}

				builder.append((char)c);
			}

			strings[i] = builder.toString().intern();
		}
	}
}
