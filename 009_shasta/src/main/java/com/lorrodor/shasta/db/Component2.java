/*
 * Abstract base for document components that can be serialized to XML. Each subclass supplies its
 * element name, label, description and XML read/write, while the base holds the Branch model the
 * component is attached to and a default icon. The static create factory maps an element name to a
 * new instance of the matching subclass, and callers then fill that instance with readItem. A null
 * from create means the name matched none of the eleven entries in strings.
 */
package com.lorrodor.shasta.db;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.XmlSerializer;
import com.lorrodor.shasta.diagram.Branch;
import com.lorrodor.shasta.exception.ExceptionHandler;
import com.lorrodor.shasta.resource.ResourceManager;

import javax.swing.Icon;

import org.jdom.Element;

public abstract class Component2
	implements XmlSerializer, Cloneable
{
	//
	// Class variables
	//
	public static final Icon icon = ResourceManager.getInstance().loadIcon(unscramble(toScrambledChars("")));

	//
	// Instance variables
	//
	private Branch model;

	//
	// Configuration flags
	//
	public static boolean traceEnabled = false;

	public Branch getModel()
	{
		return model;
	}

	public void setModel(Branch model)
	{
		this.model = model;
	}

	@Override
	public Object clone()
	{
		Component2 c = null;

		try {
			// Object.clone copies fields shallowly, so the copy shares the same Branch model
			// reference as the original.
			c = (Component2) super.clone();
		} catch (CloneNotSupportedException e) {
			// On failure the exception is only reported and null is returned, so callers of clone
			// must allow for a null result.
			ExceptionHandler.getInstance().reportException(e);
		}

		return c;
	}

	//
	// Abstract methods
	//

	public abstract String getElementName();
	public abstract String getLabel();
	public abstract String getDescription();

	public abstract void writeItem(DocumentItem archive, Element node);
	public abstract void readItem(DocumentItem archive, Element node) throws Exception;

	//
	// Class methods
	//

	/**
	 * Represents component names.
	 */
	private static String[] strings = {
		unscramble(toScrambledChars("")),
		unscramble(toScrambledChars("")),
		unscramble(toScrambledChars("")),
		unscramble(toScrambledChars("")),
		unscramble(toScrambledChars("")),
		unscramble(toScrambledChars("")),
		unscramble(toScrambledChars("")),
		unscramble(toScrambledChars("")),
		unscramble(toScrambledChars("")),
		unscramble(toScrambledChars("")),
		unscramble(toScrambledChars("")),
	};

	/**
	 * Creates the component for the given element name, or null if the name is unknown.
	 */
	public static Component2 create(String name)
	{
		Component2 c = null;

		// A null name skips every comparison and returns null.
		if (name != null) {
			// Entries are tested in this fixed order, so if two entries of strings were equal the
			// first listed class would win.
			if (name.equals(strings[6])) c = new SheetRef();
			else if (name.equals(strings[1])) c = new PageSettings();
			else if (name.equals(strings[5])) c = new CodeBlock();
			else if (name.equals(strings[0])) c = new ItemRef();
			else if (name.equals(strings[2])) c = new Heading();
			else if (name.equals(strings[10])) c = new Divider();
			else if (name.equals(strings[8])) c = new TextBlock();
			else if (name.equals(strings[9])) c = new Reference();
			else if (name.equals(strings[4])) c = new Annotation();
			else if (name.equals(strings[7])) c = new Wrapper();
			else if (name.equals(strings[3])) c = new Footer();
		}

		return c;
	}

	/**
	 * Returns this component's image representation.
	 * @return This component's image.
	 */
	public Icon getIcon()
	{
		return icon;
	}

	/**
	 * Reversible string scrambler.
	 */
	private static char [] toScrambledChars(String s)
	{
		char[] chars = s.toCharArray();
		// Only a one-character input is altered, by XOR with 3. Longer inputs pass through as a
		// plain copy of their characters.
		if (chars.length == 1) {
			chars[0] = (char) (chars[0] ^ 3);
		}

		return chars;
	}

	/**
	 * XOR string unscrambler.
	 */
	private static String unscramble(char[] chars)
	{
		// Each character is XORed in place with one of five keys chosen by its index mod 5. For
		// example, index 7 gives 7 mod 5 = 2 and uses key 57. Running the loop twice restores the
		// input.
		for (int i = 0, t = chars.length; i < t; i++) {
			switch (i % 5) {
				case 0:		chars[i] = (char) (chars[i] ^ 75); continue;
				case 1:		chars[i] = (char) (chars[i] ^ 116); continue;
				case 2:		chars[i] = (char) (chars[i] ^ 57); continue;
				case 3:		chars[i] = (char) (chars[i] ^ 75); continue;
				case 4:		chars[i] = (char) (chars[i] ^ 3); continue;
			}
		}

		// Interning makes equal results share one String instance.
		return new String(chars).intern();
	}
}
