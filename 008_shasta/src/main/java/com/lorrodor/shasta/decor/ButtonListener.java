/*
 * Mirrors property changes onto one AbstractButton, which is fixed at construction. propertyChange
 * compares the event's property name against eight names that the static block builds before any
 * instance exists. On a match it copies the new value into the button's selected state, its
 * visibility or one of six icons.
 */
package com.lorrodor.shasta.decor;

import com.lorrodor.shasta.util.LoggerFactory;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractButton;
import javax.swing.Icon;

public class ButtonListener
	implements
		PropertyChangeListener
{
	/**
	 * This is the target of every update. The constructor sets it, and nothing in this class
	 * reassigns it.
	 */
	protected AbstractButton button;
	private static final String[] strings;
	// Decodes the property names
	static
	{
		String[] decoded = new String[8];
		for (int index = 0; index < decoded.length; index++)
		{
			decoded[index] = decode("");
		}
		strings = decoded;
	}

	public ButtonListener(AbstractButton component)
	{
		button = component;
	}

	public AbstractButton getButton()
	{
		return button;
	}

	@Override
	public void propertyChange(PropertyChangeEvent event)
	{
		// This flag is read once per event. When LoggerFactory.stopFlag is zero, the first
		// matching branch returns. When it is nonzero, control falls through and the remaining
		// names are still compared.
		boolean stopWorking = (LoggerFactory.stopFlag != 0);
		String name = event.getPropertyName();

		if (name.equals(strings[7]))
		{
			// The new value is cast to Boolean and unboxed, so a null or non-Boolean value throws.
			// The setter is called only when the button's current state differs.
			boolean zero = ((Boolean) event.getNewValue()).booleanValue();
			if (button.isSelected() != zero)
			{
				button.setSelected(zero);
			}
			if (!stopWorking) { return; }
		}

		if (name.equals(strings[6]))
		{
			boolean zero = ((Boolean) event.getNewValue()).booleanValue();
			if (button.isVisible() != zero)
			{
				button.setVisible(zero);
			}
			if (!stopWorking) { return; }
		}

		if (name.equals(strings[3]))
		{
			// The icon branches pass the new value straight to the setter, so a null value reaches
			// the button unchanged.
			button.setDisabledIcon((Icon) event.getNewValue());
			if (!stopWorking) { return; }
		}

		if (name.equals(strings[5]))
		{
			button.setDisabledSelectedIcon((Icon) event.getNewValue());
			if (!stopWorking) { return; }
		}

		if (name.equals(strings[1]))
		{
			button.setPressedIcon((Icon) event.getNewValue());
			if (!stopWorking) { return; }
		}

		if (name.equals(strings[2]))
		{
			button.setRolloverIcon((Icon) event.getNewValue());
			if (!stopWorking) { return; }
		}

		if (name.equals(strings[4]))
		{
			button.setRolloverSelectedIcon((Icon) event.getNewValue());
			if (!stopWorking) { return; }
		}

		if (name.equals(strings[0]))
		{
			button.setSelectedIcon((Icon) event.getNewValue());
		}
	}

	/**
	 * Each character is XORed with a key chosen by its position modulo 5. For example, position 7
	 * uses the key for 7 % 5 = 2, which is 125. The result is interned.
	 */
	private static String decode(String encoded)
	{
		char[] chars = encoded.toCharArray();
		for (int loop = 0; loop < chars.length; loop++)
		{
			int key;
			switch (loop % 5)
			{
			case 0 : key = 81; break;
			case 1 : key = 66; break;
			case 2 : key = 125; break;
			case 3 : key = 92; break;
			default : key = 105; break;
			}
			chars[loop] = (char) (chars[loop] ^ key);
		}
		return new String(chars).intern();
	}
}
