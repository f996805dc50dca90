/*
 * Keeps one Swing button in step with a source that fires property change events. propertyChange
 * matches the event's property name against eight interned names and passes the new value to the
 * matching button setter, covering selection, visibility and six icon slots. When
 * BaseAction.nestingDepth is zero, handling stops after the first matching branch; otherwise the
 * later name checks still run for the same event.
 */
package com.lorrodor.shasta.action3;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractButton;
import javax.swing.Icon;

/**
 * Mirrors property changes onto a button.
 */
public class ButtonPropertyListener implements PropertyChangeListener
{
	/**
	 * Indexes here do not follow the order of the checks in propertyChange: index 4 is tested
	 * first and index 5 last.
	 */
	private static final String[] names;
	
	static
	{
		names = new String[]{
				new String(toXorChars("")).intern()
				, new String(toXorChars("")).intern()
				, new String(toXorChars("")).intern()
				, new String(toXorChars("")).intern()
				, new String(toXorChars("")).intern()
				, new String(toXorChars("")).intern()
				, new String(toXorChars("")).intern()
				, new String(toXorChars("")).intern()
				};
	}
	
	/**
	 * The one button that every event is applied to; it is set in the constructor and is
	 * protected, so subclasses can read or replace it.
	 */
	protected AbstractButton button;

	public ButtonPropertyListener(AbstractButton b)
	{
		button = b;
	}

	public AbstractButton getButton()
	{
		return button;
	}

	@Override
	public void propertyChange(PropertyChangeEvent e)
	{
		// Read once, so every branch of this call sees the same depth even if the static value
		// changes while the setters run.
		int nesting = BaseAction.nestingDepth;
		
		String propertyName = e.getPropertyName();

		if (propertyName.equals(names[4]))
		{
			boolean newValue;
			// Assumes the event carries a Boolean; a null or non-Boolean new value throws here
			// before the button is touched.
			newValue = ((Boolean) e.getNewValue()).booleanValue();
			// The setter is only called when the button's state differs from the event's value.
			if (button.isSelected() != newValue)
			{
				button.setSelected(newValue);
			}

			if (nesting == 0)
				return;
		}

		if (propertyName.equals(names[7]))
		{
			boolean newValue;
			newValue = ((Boolean) e.getNewValue()).booleanValue();
			if (button.isVisible() != newValue)
			{
				button.setVisible(newValue);
			}

			if (nesting == 0)
				return;
		}

		if (propertyName.equals(names[1]))
		{
			// Icon events are applied without comparison, and a null new value clears that icon on
			// the button.
			button.setDisabledIcon((Icon) e.getNewValue());

			if (nesting == 0)
				return;
		}

		if (propertyName.equals(names[6]))
		{
			button.setDisabledSelectedIcon((Icon) e.getNewValue());

			if (nesting == 0)
				return;
		}

		if (propertyName.equals(names[2]))
		{
			button.setPressedIcon((Icon) e.getNewValue());

			if (nesting == 0)
				return;
		}

		if (propertyName.equals(names[3]))
		{
			button.setRolloverIcon((Icon) e.getNewValue());

			if (nesting == 0)
				return;
		}

		if (propertyName.equals(names[0]))
		{
			button.setRolloverSelectedIcon((Icon) e.getNewValue());

			if (nesting == 0)
				return;
		}

		if (propertyName.equals(names[5]))
		{
			button.setSelectedIcon((Icon) e.getNewValue());
		}
	}
	
	// Decodes a masked string literal with a repeating five-value XOR key
	private static char[] toXorChars(String raw)
	{
		char[] xorChars = raw.toCharArray();
		for (int i = 0, len = xorChars.length; i < len; ++i)
		{
			char c = xorChars[i];
			// The key comes from i % 5: for example, i = 7 gives remainder 2 and key 69, while
			// remainder 4 matches no case and keeps 126.
			int key = 126;
			switch (i % 5)
			{
				case 0:
					key = 29;
					break;
				case 1:
					key = 46;
					break;
				case 2:
					key = 69;
					break;
				case 3:
					key = 41;
					break;
			}
			xorChars[i] = (char) (c ^ key);
		}
		return xorChars;
	}
}
