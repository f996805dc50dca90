/*
 * A property with no content of its own: its key, its text and its icon are static constants
 * resolved once at class load. Writing only renames the XML element to the key, and reading does
 * nothing. Title and description return the same text.
 */
package com.lorrodor.shasta.settings;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.document.DocumentItem;

import javax.swing.Icon;

import org.jdom.Element;

/**
 * LabelProperty
 */
public class LabelProperty extends Property {

	public static final String name = xorToString(toXorChars(""));

	private static final String text = QResourceManager.getInstance()
			.getString(
					xorToString(toXorChars("")));

	public static final Icon image = QResourceManager.getInstance().getImage(
			xorToString(toXorChars("")));

/**
 * Clone
 */
public Object clone() {
	// Relies on Property.clone, a shallow copy, so the clone shares the original's owner.
	LabelProperty clone = (LabelProperty) super.clone();
	return clone;
}

	public String getKey() {
		return name;
	}

	public String getTitle() {
		return text;
	}

	public String getDescription() {
		return text;
	}

	public Icon getIcon() {
		return image;
	}

	@Override
	public void writeItem(DocumentItem item, Element element) {
		element.setName(name);
	}

	@Override
	public void readItem(DocumentItem item, Element element) throws Exception {
	}

	/*
	 * Decode the XOR-encoded string constants
	 */
	private static char[] toXorChars(String string) {
		// Only a one-character string is changed here, by XOR with a fixed value; any other length
		// passes to xorToString unchanged.
		char[] chars = string.toCharArray();
		if (chars.length == 1) {
			chars[0] = (char) (chars[0] ^ 103);
		}
		return chars;
	}

	private static String xorToString(char[] chars) {
		// The same positional XOR as in Property, with this class's own five keys; the array
		// passed in is overwritten before being turned into an interned String.
		for (int c = 0, len = chars.length; c < len; ++c) {
			char k;
			switch (c % 5) {
			case 0:
				k = 12;
				break;
			case 1:
				k = 10;
				break;
			case 2:
				k = 80;
				break;
			case 3:
				k = 30;
				break;
			default:
				k = 103;
				break;
			}
			chars[c] = (char) (chars[c] ^ k);
		}
		// simple interning
		return new String(chars).intern();
	}

}
