/*
 * Combo box that lists installed font families, each as a plain 12-point Font, plus a last entry
 * holding the look-and-feel default font. Choosing that last entry does not select it; instead it
 * switches between a filtered list and the full list. populateFonts filters the
 * GraphicsEnvironment names through NameFilter. fireItemStateChanged rebuilds the list when the
 * last entry is picked, saves the mode in Settings and reselects the family last passed to
 * setSelectedFamily.
 */
package com.lorrodor.shasta.widgets;

import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.settings.Settings;
import com.lorrodor.shasta.util.NameFilter;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.event.ItemEvent;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class FontComboBox extends JComboBox
{
	private static final int FONT_SIZE = 12;

	private static final char KEYS[] = {'\033', '7', 'E', ',', '\n'};

	private static final String titleText = ResourceManager.getInstance().getString(decodeString(toCharArray("")));
	private static final String hintText = ResourceManager.getInstance().getString(decodeString(toCharArray("")));

	private static final Font defaultFont;
	/**
	 * Reads keys[0] while an instance is being built; keys is static, so it is already set when
	 * this runs.
	 */
	private boolean showAllFonts = Settings.getInstance().getBooleanOr(keys[0], false);
	private String selectedFamily;
	private static String[] keys = {decodeString(toCharArray("")), decodeString(toCharArray(""))};

	public FontComboBox()
	{
		super();

		setRenderer(new FontCellRenderer(this));
		populateFonts();

		if (getItemCount() > 0)
		{
			setSelectedIndex(0);
		}

		// Width is fixed at 180 pixels; height keeps the look-and-feel's preferred value.
		Dimension size = new Dimension(180, getPreferredSize().height);
		setPreferredSize(size);
		setMinimumSize(size);
	}

	private void populateFonts()
	{
		// The root window shows a wait cursor while fonts are enumerated, but only if the box is
		// already inside a window.
		Component owner = SwingUtilities.getRoot(this);

		if (owner != null)
		{
			owner.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		}

		String[] availableFonts = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();

		DefaultComboBoxModel boxModel = new DefaultComboBoxModel();

		for (int i = 0; i < availableFonts.length; i++)
		{
			try
			{
				String fontName = availableFonts[i];
				if (NameFilter.isAllowedName(fontName, showAllFonts))
				{
					Font font = new Font(fontName, Font.PLAIN, FONT_SIZE);
					if (!containsFamily(font, boxModel))
						boxModel.addElement(font);
				}
			}
			catch (Exception exc)
			{
			}
		}

		// Added after the loop so it is always the last item, which setSelectedFamily excludes
		// from its search.
		boxModel.addElement(defaultFont);

		setModel(boxModel);

		if (owner != null)
		{
			owner.setCursor(Cursor.getDefaultCursor());
		}
	}

	private boolean containsFamily(Font font, DefaultComboBoxModel boxModel)
	{
		for (int i = 0; i < boxModel.getSize() - 1; i++)
		{
			Font knownFont = (Font) boxModel.getElementAt(i);
			if (font.getFamily().equalsIgnoreCase(knownFont.getFamily()))
			{
				return true;
			}
		}
		return false;
	}

	public String getSelectedFamily()
	{
		Font font = (Font) getSelectedItem();

		if (font != null)
		{
			return font.getFamily();
		}
		else
		{
			return null;
		}
	}

	public void setSelectedFamily(String family)
	{
		boolean flag = ComponentFactory.pendingFlag;
		// The family is stored even when no item matches, so a later list rebuild can try it
		// again.
		selectedFamily = family;

		if (family.equalsIgnoreCase(getSelectedFamily()))
			return;

		for (int i = 0; i < getItemCount() - 1; i++)
		{
			if (((Font) getItemAt(i)).getFamily().equalsIgnoreCase(family))
			{
				setSelectedIndex(i);

				if (!flag)
					return;
			}

			if (flag)
				break;
		}
	}

	protected void fireItemStateChanged(ItemEvent event)
	{
		boolean flag = ComponentFactory.pendingFlag;
		if (event.getStateChange() == ItemEvent.SELECTED)
		{
			// Picking the default-font entry flips the list mode, saves it under keys[0], rebuilds
			// the model and reselects the remembered family in place of reporting the default
			// font.
			if (event.getItem() == defaultFont)
			{
				showAllFonts = !showAllFonts;
				Settings.getInstance().setBoolean(keys[0], showAllFonts);

				populateFonts();
				if (selectedFamily == null)
					return;
				else
				{
					setSelectedFamily(selectedFamily);

					if (!flag)
						return;
				}
			}
			super.fireItemStateChanged(event);

			if (!flag)
				return;
		}

		super.fireItemStateChanged(event);
	}

	static Font getDefaultFont()
	{
		return defaultFont;
	}

	static boolean isShowAllFonts(FontComboBox widget)
	{
		return widget.showAllFonts;
	}

	static String getHintText()
	{
		return hintText;
	}

	static String getTitleText()
	{
		return titleText;
	}

	static
	{
		// Keeps only the name of the look-and-feel font found under keys[1] and uses the shared
		// size of 12.
		defaultFont = new Font((UIManager.getDefaults().getFont(keys[1]).getName()), Font.PLAIN, FONT_SIZE);
	}

	private static char[] toCharArray(String text)
	{
		char[] result = text.toCharArray();

		if (result.length == 1)
		{
			result[0] ^= 0xa;
		}

		return result;
	}

	private static String decodeString(char[] value)
	{
		// XORs each character in place with KEYS at index i modulo 5, then interns the result.
		for (int i = 0, n = value.length; i < n; i++)
			value[i] ^= KEYS[i % KEYS.length ];

		return new String(value).intern();
	}
}
