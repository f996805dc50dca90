/*
 * Defines the base for serializable, cloneable actions that hold a command-list target, take their
 * key, title and description from subclasses, and share one default icon. A static initializer
 * builds a name table through toMaskedChars then decode, and loads the icon from the resource
 * manager. create compares a given name with that table to choose which subclass to instantiate,
 * which lets saved data be read back into the right action type. XML reading and writing are left
 * to subclasses, and applyMap does nothing here. The public static flag is read by traversal loops
 * in this package, which stop early when it is not zero.
 */
package com.lorrodor.shasta.action;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.XmlSerializer;
import com.lorrodor.shasta.exception.ExceptionReporter;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.view.CommandList;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.Note;

import java.util.Map;

import javax.swing.Icon;

import org.jdom.Element;

public abstract class Attribute2 implements XmlSerializer, Cloneable, Note
{
	/**
	 * Command list the action belongs to; ChoicePanel reads the owner node from it in onEnter, so
	 * it must be set before the action is edited there.
	 */
	private CommandList target;
	public static final Icon defaultIcon;
	/**
	 * Shared stop switch: loops in ChoicePanel and Collector break or return as soon as it is not
	 * zero.
	 */
	public static int flag;
	private static final String[] names;

	static
	{
		// The order of the table matters because create looks entries up by index, so reordering
		// it changes which subclass each name yields.
		names = new String[] {
				decode(toMaskedChars("")),
				decode(toMaskedChars("")),
				decode(toMaskedChars("")),
				decode(toMaskedChars("")),
				decode(toMaskedChars("")),
				decode(toMaskedChars("")),
				decode(toMaskedChars("")),
				decode(toMaskedChars("")),
				decode(toMaskedChars("")),
				decode(toMaskedChars("")),
				decode(toMaskedChars("")),
				decode(toMaskedChars("")),
				decode(toMaskedChars("")),
				decode(toMaskedChars("")),
				decode(toMaskedChars("")),
				decode(toMaskedChars("")),
				decode(toMaskedChars("")),
				decode(toMaskedChars("")),
				decode(toMaskedChars(""))
		};
		// Set after the name table, and returned by getIcon for any subclass that does not
		// override it.
		defaultIcon = QResourceManager.getInstance().getImage(decode(toMaskedChars("")));
	}

	@Override
	public void applyMap(Map<Integer, Node> map, boolean b)
	{
	}

	public abstract String getKey();

	public abstract String getTitle();

	public abstract String getDescription();

	public CommandList getTarget()
	{
		return this.target;
	}

	public void setTarget(CommandList target)
	{
		this.target = target;
	}

	@Override
	public Object clone()
	{
		// Object.clone makes a shallow copy, so the clone shares the same target; if cloning
		// throws, the error is reported and null is returned.
		Attribute2 clone = null;

		try
		{
			clone = (Attribute2) super.clone();
		}
		catch (CloneNotSupportedException e)
		{
			ExceptionReporter.getInstance().report(e);
		}

		return clone;
	}

	@Override
	public abstract void writeItem(DocumentItem document, Element element);

	@Override
	public abstract void readItem(DocumentItem document, Element element) throws Exception;

	/**
	 * Returns a new instance of the subclass whose table entry equals the name, testing entries in
	 * a fixed order, and null for a null or unmatched name. Entries 18 and 11 both produce
	 * IconItem.
	 */
	public static Attribute2 create(String name)
	{
		if (name != null)
		{
			if (name.equals(names[16]))
			{
				return new TitledItem2();
			}

			if (name.equals(names[1]))
			{
				return new ItemAction();
			}

			if (name.equals(names[9]))
			{
				return new WindowSettings();
			}

			if (name.equals(names[8]))
			{
				return new ContentItem();
			}

			if (name.equals(names[7]))
			{
				return new SubItemAction();
			}

			if (name.equals(names[15]))
			{
				return new Quantity();
			}

			if (name.equals(names[4]))
			{
				return new DefaultItem();
			}

			if (name.equals(names[18]))
			{
				return new IconItem();
			}

			if (name.equals(names[5]))
			{
				return new TitledItem();
			}

			if (name.equals(names[6]))
			{
				return new KeyAction();
			}

			if (name.equals(names[13]))
			{
				return new CdataItem();
			}

			if (name.equals(names[3]))
			{
				return new ContentItem2();
			}

			if (name.equals(names[2]))
			{
				return new PreferencesStore();
			}

			if (name.equals(names[12]))
			{
				return new ActionGroup();
			}

			if (name.equals(names[17]))
			{
				return new ToolEntry();
			}

			if (name.equals(names[11]))
			{
				return new IconItem();
			}

			if (name.equals(names[14]))
			{
				return new DefaultItem2();
			}

			if (name.equals(names[10]))
			{
				return new ToolIconEntry();
			}

			if (name.equals(names[0]))
			{
				return new ToolItem();
			}
		}

		return null;
	}

	public Icon getIcon()
	{
		return defaultIcon;
	}

	// Flips the first character of strings shorter than two characters
	private static char[] toMaskedChars(String text)
	{
		char[] chars = text.toCharArray();
		// Only a single-character string is changed, by XOR with 0x4a; empty or longer input
		// passes to decode unchanged.
		if (chars.length == 1)
		{
			chars[0] ^= 0x4a;
		}
		return chars;
	}

	// Reverses the rotating XOR applied to the stored strings
	private static String decode(char[] chars)
	{
		// The key repeats every five positions: index 0 uses 88, index 1 uses 29, and index 7 uses
		// 38 because 7 % 5 is 2. XOR is its own inverse, so applying the same key twice restores a
		// character.
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 88;
					break;
				case 1:
					key = 29;
					break;
				case 2:
					key = 38;
					break;
				case 3:
					key = 90;
					break;
				default:
					key = 74;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		// Interning returns the canonical instance, so equal results share one object.
		return new String(chars).intern();
	}
}
