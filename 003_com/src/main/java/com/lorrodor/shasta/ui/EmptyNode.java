/*
 * Models a document property with no data of its own: it writes only its element name and reads
 * nothing back, and its title and description are the same resource string. Its element name,
 * label and icon are resolved once in the static block, from keys built by prepare and then
 * decode.
 */
package com.lorrodor.shasta.ui;

import com.lorrodor.shasta.document.DocumentItem;

import com.lorrodor.shasta.resource.QResourceManager;

import javax.swing.Icon;

import org.jdom.Element;

public class EmptyNode extends Property {

	// Constant Data
	public static final String elementName;
	private static final String label;
	public static final Icon icon;

	static {
		elementName = decode(prepare(""));
		QResourceManager resmgr = QResourceManager.getInstance();
		label = resmgr.getString(decode(prepare("")));
		resmgr = QResourceManager.getInstance();
		icon = resmgr.getImage(decode(prepare("")));
	}

	@Override
	public Object clone() {
		return (EmptyNode) super.clone();
	}

	@Override
	public String getXmlName() {
		return EmptyNode.elementName;
	}

	@Override
	public String getTitle() {
		return EmptyNode.label;
	}

	@Override
	public String getDescription() {
		return EmptyNode.label;
	}

	@Override
	public void writeItem(DocumentItem context, Element element) {
		// Only the name is set and no attributes or content are added, which is why readItem has
		// nothing to restore.
		element.setName(EmptyNode.elementName);
	}

	@Override
	public void readItem(DocumentItem context, Element element) throws Exception {
	}

	@Override
	public Icon getIcon() {
		return EmptyNode.icon;
	}

	/**
	 * Alters only a one-character input, XORing it with the constant decode uses at positions 4, 9
	 * and so on.
	 */
	private static char[] prepare(String str) {
		char[] chars = str.toCharArray();
		if (chars.length == 1) {
			chars[0] = (char)(chars[0] ^ 0x3c);
		}
		return chars;
	}

	/**
	 * Overwrites the array in place, XORing each character with a constant chosen by its index
	 * modulo 5, and returns the interned string.
	 */
	private static String decode(char[] chars) {
		int length = chars.length;
		for (int i = 0; length > i; i++) {
			switch (i % 5) {
				case 0:
					chars[i] = (char)(chars[i] ^ 0x7e);
					break;
				case 1:
					chars[i] = (char)(chars[i] ^ 0x43);
					break;
				case 2:
					chars[i] = (char)(chars[i] ^ 0x12);
					break;
				case 3:
					chars[i] = (char)(chars[i] ^ 0x1c);
					break;
				default:
					chars[i] = (char)(chars[i] ^ 0x3c);
					break;
			}
		}
		return new String(chars).intern();
	}
}
