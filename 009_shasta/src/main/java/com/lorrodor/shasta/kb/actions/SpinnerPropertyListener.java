/*
 * Keeps a JSpinner in step with property changes from another source: one property name sets its
 * enabled state, one passes tooltip text to Texts.setTooltipRecursive with the spinner, and one
 * copies an Integer into the spinner's value. The three names are built in the static initializer,
 * so they exist before any event is handled.
 */
package com.lorrodor.shasta.kb.actions;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.Texts;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JSpinner;

class SpinnerPropertyListener implements PropertyChangeListener
{
	private JSpinner spinner;

	private static String[] strings;

	static
	{
		// XOR-decode the stored property names
		String[] decoded = new String[3];

		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0: key = 67; break;
				case 1: key = 26; break;
				case 2: key = 58; break;
				case 3: key = 56; break;
				default: key = 83; break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		decoded[0] = new String(chars).intern();

		chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0: key = 67; break;
				case 1: key = 26; break;
				case 2: key = 58; break;
				case 3: key = 56; break;
				default: key = 83; break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		decoded[1] = new String(chars).intern();

		chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0: key = 67; break;
				case 1: key = 26; break;
				case 2: key = 58; break;
				case 3: key = 56; break;
				default: key = 83; break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		decoded[2] = new String(chars).intern();

		strings = decoded;
	}

	public SpinnerPropertyListener(JSpinner spinner)
	{
		this.spinner = spinner;
	}

	@Override
	public void propertyChange(PropertyChangeEvent ev)
	{
		boolean dbg = (LoggerFactory.stopFlag != 0);

		String name = ev.getPropertyName();

		// The new value is unboxed straight into a boolean, so for this property it must be a
		// non-null Boolean.
		if (name.equals(strings[0]))
		{
			boolean enabled = (Boolean)ev.getNewValue();
			spinner.setEnabled(enabled);
			if (!dbg) return;
		}

		if (name.equals(strings[2]))
		{
			String text = (String)ev.getNewValue();
			Texts.setTooltipRecursive(spinner, text);
			if (!dbg) return;
		}

		if (name.equals(strings[1]))
		{
			// Events raised by the spinner itself are ignored, so the spinner's own change is not
			// set on it again.
			if (ev.getSource() == spinner) return;

			Integer number = (Integer)ev.getNewValue();
			spinner.setValue(number);
		}
	}
}
