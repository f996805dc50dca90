/*
 * Defines an Attribute2 whose key is a fixed element name and whose title, description and icon
 * come from the shared resource manager. Writing it only renames the target XML element, and
 * reading it changes nothing.
 */
package com.lorrodor.shasta.action;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.resource.QResourceManager;

import javax.swing.Icon;

import org.jdom.Element;

public class DefaultItem2 extends Attribute2 {
	public static final String elementName = decode(prepare(""));
	private static final String label;
	public static final Icon icon;
	
	static {
		QResourceManager resourceManager = QResourceManager.getInstance();
		label = resourceManager.getString(decode(prepare("")));
		resourceManager = QResourceManager.getInstance();
		icon = resourceManager.getImage(decode(prepare("")));
	}

	@Override
	public Object clone() {
		return (DefaultItem2) super.clone();
	}

	@Override
	public String getKey() {
		return elementName;
	}
	
	@Override
	public String getTitle() {
		return label;
	}

	@Override
	public String getDescription() {
		return label;
	}

	@Override
	public void writeItem(DocumentItem context, Element source) {
		source.setName(elementName);
	}

	@Override
	public void readItem(DocumentItem context, Element target) throws Exception {
	}

	@Override
	public Icon getIcon() {
		return icon;
	}

	/**
	 * Returns the string's chars, XORing the char with 0x27 first when there is exactly one. Empty
	 * or longer input passes through unchanged, and the result then goes to decode.
	 */
	private static char[] prepare(String text) {
		char[] chars = text.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x27;
		}
		return chars;
	}

	// Desxifra una cadena amb una clau XOR cíclica
	private static String decode(char[] chars) {
		// Each char is XORed with the key chosen by its index modulo 5. For example, index 7 falls
		// in case 2 and uses key 60. The array is changed in place, and the interned String is
		// returned.
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 125;
					break;
				case 1:
					key = 90;
					break;
				case 2:
					key = 60;
					break;
				case 3:
					key = 11;
					break;
				default:
					key = 39;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
