/*
 * Shows each update frequency in a combo box list as a localized label instead of the value's own
 * text. A static initializer looks up the three labels once, when the class loads, by decoding a
 * resource key and asking the shared resource manager for its string. The cell method then lets
 * the default renderer set colours and focus, and replaces only the text.
 */
package com.lorrodor.shasta.update;

import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Renders the update frequencies shown in the schedule combo box.
 */

public class PeriodCellRenderer extends DefaultListCellRenderer
{
	private static final String dailyLabel;
	private static final String weeklyLabel;
	private static final String monthlyLabel;

	/**
	 * Runs once per class load, so every renderer instance shares the same three label strings.
	 */
	static
	{
		QResourceManager rm = QResourceManager.getInstance();
		dailyLabel = rm.getString(decode(""));
		rm = QResourceManager.getInstance();
		weeklyLabel = rm.getString(decode(""));
		rm = QResourceManager.getInstance();
		monthlyLabel = rm.getString(decode(""));
	}
	// -----------------------------------------------------------------------

	public PeriodCellRenderer()
	{
		super();
	}
	// -----------------------------------------------------------------------

	PeriodCellRenderer(EnableActionListener unused)
	{
		// The argument is ignored; this constructor builds the same renderer as the public one.
		this();
	}
	// -----------------------------------------------------------------------

	@Override
	public Component getListCellRendererComponent(JList list, Object value,
		int index, boolean selected, boolean focused)
	{
		// The superclass call sets selection colours, font and border from the list, so only the
		// text needs replacing afterwards.
		super.getListCellRendererComponent(list, value, index, selected, focused);

		// Any value that is neither DAILY nor WEEKLY, including null, falls through to the monthly
		// label; a value that is not an UpdateFrequency makes this cast fail.
		UpdateFrequency period = (UpdateFrequency)value;
		if (period == UpdateFrequency.DAILY)
		{
			setText(dailyLabel);
			return this;
		}
		else if (period == UpdateFrequency.WEEKLY)
		{
			setText(weeklyLabel);
			return this;
		}
		setText(monthlyLabel);
		return this;
	}
	// -----------------------------------------------------------------------

	// XOR-decodes a resource key
	private static String decode(String s)
	{
		// Each character is XORed with one of five keys picked by its index modulo 5, so index 7
		// uses key 77.
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 120;
					break;
				case 1:
					key = 49;
					break;
				case 2:
					key = 77;
					break;
				case 3:
					key = 44;
					break;
				default:
					key = 8;
					break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	// -----------------------------------------------------------------------

}
