/*
 * Mirrors property changes onto one button: each PropertyChangeEvent passed to propertyChange is
 * matched by name against an eight-entry table, and its new value is copied to the button through
 * the setter tied to that entry. The table is built once by the static initializer when the class
 * is initialized, before any instance can receive an event, and all instances share it. Selection
 * and visibility change only when they differ from the button's current state, while the six icon
 * properties are always overwritten with the event's value.
 */
package com.lorrodor.shasta.action;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractButton;
import javax.swing.Icon;

/**
 * Copies the selection, visibility and icon properties reported by
 * <code>PropertyChangeEvent</code>s onto a button.
 */
public final class ButtonPropertySync implements PropertyChangeListener
{

	/**
	 * The button every event is applied to; the class is final and no code here reassigns it after
	 * the constructor.
	 */
	protected AbstractButton button;

	public ButtonPropertySync (AbstractButton button)
	{
		this.button = button;
	}

	public AbstractButton getButton ()
	{
		return this.button;
	}

	/**
	 * Tests the name against the table entries in a fixed order (4, 7, 0, 6, 1, 2, 5, 3) and stops
	 * at the first match, so a name matching none leaves the button untouched. If two entries were
	 * equal, only the earlier branch would ever run.
	 */
	public void propertyChange (PropertyChangeEvent evt)
	{
		String propertyName = evt.getPropertyName ();
		// a hidden (empty) property name names none of the properties copied here
		if (propertyName.length () == 0)
			return;
		if (propertyName.equals (strings[4]))
		{
			// Expects a Boolean new value; a null value fails on unboxing and any other type fails
			// on the cast, so the event is not silently skipped.
			boolean selected = ((Boolean) evt.getNewValue ()).booleanValue ();
			// Only a differing state reaches setSelected, so an event that echoes the button's own
			// state causes no call.
			if (button.isSelected () != selected)
				button.setSelected (selected);
		}
		else if (propertyName.equals (strings[7]))
		{
			// Same Boolean precondition and differ-only update as for selection. The icon branches
			// that follow cast to Icon, so a null new value passes through and clears that icon.
			boolean visible = ((Boolean) evt.getNewValue ()).booleanValue ();
			if (button.isVisible () != visible)
				button.setVisible (visible);
		}
		else if (propertyName.equals (strings[0]))
			button.setDisabledIcon ((Icon) evt.getNewValue ());
		else if (propertyName.equals (strings[6]))
			button.setDisabledSelectedIcon ((Icon) evt.getNewValue ());
		else if (propertyName.equals (strings[1]))
			button.setPressedIcon ((Icon) evt.getNewValue ());
		else if (propertyName.equals (strings[2]))
			button.setRolloverIcon ((Icon) evt.getNewValue ());
		else if (propertyName.equals (strings[5]))
			button.setRolloverSelectedIcon ((Icon) evt.getNewValue ());
		else if (propertyName.equals (strings[3]))
			button.setSelectedIcon ((Icon) evt.getNewValue ());
	}

	/**
	 * Property names indexed 0 to 7; the index each branch of propertyChange tests decides which
	 * button setter it drives, so reordering entries here changes the mapping.
	 */
	private static final String[] strings;

	// Decodes the string table.
	static
	{
		// Filled slot by slot by the eight blocks below, each decoding one entry with the same
		// loop and keys.
		String[] strings1 = new String[8];
		{
			// toCharArray returns a new array, so decoding in place below alters only this copy
			// and never the literal.
			char[] encoded = "".toCharArray ();
			int length = encoded.length;
			char[] buffer = encoded;
			// Each char is XORed with a key picked by its index modulo 5, cycling 23, 12, 55, 118,
			// 75; for example index 7 gives 7 % 5 = 2 and key 55.
			for (int index = 0; length > index; ++index)
			{
				char[] target = buffer;
				int pos = index;
				char ch = target[pos];
				char key;
				switch (index % 5)
				{
					case 0:
						key = 23;
						break;
					case 1:
						key = 12;
						break;
					case 2:
						key = 55;
						break;
					case 3:
						key = 118;
						break;
					default:
						key = 75;
				}
				// Every key is below 128, so only the low seven bits can flip, and applying the
				// same key again restores the original char.
				target[pos] = (char) (ch ^ key);
			}
			// intern returns the pooled instance for this text; propertyChange compares with
			// equals, so matching does not depend on identity.
			String s = new String(buffer).intern();
			strings1[0] = s;
		}
		{
			char[] encoded = "".toCharArray ();
			int length = encoded.length;
			char[] buffer = encoded;
			for (int index = 0; length > index; ++index)
			{
				char[] target = buffer;
				int pos = index;
				char ch = target[pos];
				char key;
				switch (index % 5)
				{
					case 0:
						key = 23;
						break;
					case 1:
						key = 12;
						break;
					case 2:
						key = 55;
						break;
					case 3:
						key = 118;
						break;
					default:
						key = 75;
				}
				target[pos] = (char) (ch ^ key);
			}
			String s = new String(buffer).intern();
			strings1[1] = s;
		}
		{
			char[] encoded = "".toCharArray ();
			int length = encoded.length;
			char[] buffer = encoded;
			for (int index = 0; length > index; ++index)
			{
				char[] target = buffer;
				int pos = index;
				char ch = target[pos];
				char key;
				switch (index % 5)
				{
					case 0:
						key = 23;
						break;
					case 1:
						key = 12;
						break;
					case 2:
						key = 55;
						break;
					case 3:
						key = 118;
						break;
					default:
						key = 75;
				}
				target[pos] = (char) (ch ^ key);
			}
			String s = new String(buffer).intern();
			strings1[2] = s;
		}
		{
			char[] encoded = "".toCharArray ();
			int length = encoded.length;
			char[] buffer = encoded;
			for (int index = 0; length > index; ++index)
			{
				char[] target = buffer;
				int pos = index;
				char ch = target[pos];
				char key;
				switch (index % 5)
				{
					case 0:
						key = 23;
						break;
					case 1:
						key = 12;
						break;
					case 2:
						key = 55;
						break;
					case 3:
						key = 118;
						break;
					default:
						key = 75;
				}
				target[pos] = (char) (ch ^ key);
			}
			String s = new String(buffer).intern();
			strings1[3] = s;
		}
		{
			char[] encoded = "".toCharArray ();
			int length = encoded.length;
			char[] buffer = encoded;
			for (int index = 0; length > index; ++index)
			{
				char[] target = buffer;
				int pos = index;
				char ch = target[pos];
				char key;
				switch (index % 5)
				{
					case 0:
						key = 23;
						break;
					case 1:
						key = 12;
						break;
					case 2:
						key = 55;
						break;
					case 3:
						key = 118;
						break;
					default:
						key = 75;
				}
				target[pos] = (char) (ch ^ key);
			}
			String s = new String(buffer).intern();
			strings1[4] = s;
		}
		{
			char[] encoded = "".toCharArray ();
			int length = encoded.length;
			char[] buffer = encoded;
			for (int index = 0; length > index; ++index)
			{
				char[] target = buffer;
				int pos = index;
				char ch = target[pos];
				char key;
				switch (index % 5)
				{
					case 0:
						key = 23;
						break;
					case 1:
						key = 12;
						break;
					case 2:
						key = 55;
						break;
					case 3:
						key = 118;
						break;
					default:
						key = 75;
				}
				target[pos] = (char) (ch ^ key);
			}
			String s = new String(buffer).intern();
			strings1[5] = s;
		}
		{
			char[] encoded = "".toCharArray ();
			int length = encoded.length;
			char[] buffer = encoded;
			for (int index = 0; length > index; ++index)
			{
				char[] target = buffer;
				int pos = index;
				char ch = target[pos];
				char key;
				switch (index % 5)
				{
					case 0:
						key = 23;
						break;
					case 1:
						key = 12;
						break;
					case 2:
						key = 55;
						break;
					case 3:
						key = 118;
						break;
					default:
						key = 75;
				}
				target[pos] = (char) (ch ^ key);
			}
			String s = new String(buffer).intern();
			strings1[6] = s;
		}
		{
			char[] encoded = "".toCharArray ();
			int length = encoded.length;
			char[] buffer = encoded;
			for (int index = 0; length > index; ++index)
			{
				char[] target = buffer;
				int pos = index;
				char ch = target[pos];
				char key;
				switch (index % 5)
				{
					case 0:
						key = 23;
						break;
					case 1:
						key = 12;
						break;
					case 2:
						key = 55;
						break;
					case 3:
						key = 118;
						break;
					default:
						key = 75;
				}
				target[pos] = (char) (ch ^ key);
			}
			String s = new String(buffer).intern();
			strings1[7] = s;
		}
		// Assigned to the final field only after all eight slots are set, at the end of class
		// initialization.
		strings = strings1;
	}

}
