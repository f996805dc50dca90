/*
 * An Attribute2 with no settings of its own. Its key, title, description and icon are fixed values
 * resolved when the class loads. Writing only renames the XML element to the key, and reading
 * changes nothing.
 */
package com.lorrodor.shasta.action;

import com.lorrodor.shasta.resource.QResourceManager;

import javax.swing.Icon;

import org.jdom.Element;

import com.lorrodor.shasta.document.DocumentItem;

public class ToolItem extends Attribute2 {

	public static final String elementName = decodeChars(toXorChars(""));

	private static final String title;

	public static final Icon icon;

	// Resource keys are stored obfuscated and resolved when the class is loaded.
	static {
		title = QResourceManager.getInstance().getString(
				decodeChars(toXorChars("")));
		icon = QResourceManager.getInstance().getImage(
				decodeChars(toXorChars("")));
	}

	@Override
	public Object clone() {
		return (ToolItem) super.clone();
	}

	@Override
	public String getKey() {
		return elementName;
	}

	@Override
	public String getTitle() {
		return title;
	}

	@Override
	public String getDescription() {
		// The description reuses the title text.
		return title;
	}

	@Override
	public Icon getIcon() {
		return icon;
	}

	@Override
	public void writeItem(DocumentItem document, Element element) {
		element.setName(elementName);
	}

	@Override
	public void readItem(DocumentItem document, Element element) throws Exception {
	}

	/**
	 * When the input is one character long, that character is XORed with an extra mask before
	 * decodeChars runs. Empty or longer inputs pass through unchanged.
	 */
	private static char[] toXorChars(final String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x52;
		}
		return chars;
	}

	/**
	 * XORs the array in place with a mask that cycles every five positions, so the caller's array
	 * is changed. The result is interned.
	 */
	private static java.lang.String decodeChars(char[] chars) {
		for (int i = 0, length = chars.length; i < length; ++i) {
			chars[i] ^= (i % 5 == 0 ? 0x32 : (i % 5 == 1 ? 0x52 : (i % 5 == 2
					? 0x1e
					: (i % 5 == 3 ? 0x6d : 0x52))));
		}
		return new String(chars).intern();
	}
}
