/*
 * A Property with no settings of its own. It saves as a bare element that carries only its key
 * name, reads nothing back, and reports one resource string as both its title and its description.
 * Its constants are built at class load through prepare and decode.
 */
package com.lorrodor.shasta.settings;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.DocumentNode;
import com.lorrodor.shasta.resource.QResourceManager;

import javax.swing.Icon;

import org.jdom.Element;

public class DefaultProperty extends Property {
	/**
	 * Serves as both the key from getKey and the element name that writeItem sets.
	 */
	public static final String elementName = decode(prepare(""));
	private static final String description = QResourceManager.getInstance().getString(
			decode(prepare("")));
	public static final Icon icon20 = QResourceManager.getInstance().getImage(decode(prepare("")));
	
	@Override
	public Object clone() {
		// There are no fields of its own, so the copy from super.clone needs no further work.
		DefaultProperty newItem = (DefaultProperty) super.clone();
	
		return newItem;
	}
	
	@Override
	public String getKey() {
		return elementName;
	}
	
	@Override
	public String getTitle() {
		return description;
	}
	
	@Override
	public String getDescription() {
		return description;
	}
	
	@Override
	public Icon getIcon() {
		return icon20;
	}
	
	@Override
	public void writeItem(DocumentItem node, Element nodeEl) {
		nodeEl.setName(elementName);
	}

	/**
	 * Nothing is restored; any attributes or children of nodeEl are ignored.
	 */
	@Override
	public void readItem(DocumentItem node, Element nodeEl) throws Exception {
	}
	
	// Prepares an obfuscated string constant for decoding.
	private static char[] prepare(String salad) {
		// Flips a single-character input with 0x3e; any other input comes back unchanged.
		char[] carr = salad.toCharArray();
		if (carr.length == 1) {
			carr[0] ^= 0x3e;
		}
		return carr;
	}
	
	// Restores an obfuscated string constant.
	private static String decode(char[] carr) {
		// The keys cycle through 69, 9, 60, 66, 62 by index modulo 5, so index 6 uses 9.
		for (int i = 0; i < carr.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 69;
					break;
				case 1:
					key = 9;
					break;
				case 2:
					key = 60;
					break;
				case 3:
					key = 66;
					break;
				default:
					key = 62;
					break;
			}
			carr[i] = (char) (carr[i] ^ key);
		}
		return new String(carr).intern();
	}
}
