/*
 * A setting type with no content of its own: writing only renames the target element to this
 * type's element name, and reading ignores the element. Label, tooltip and icon come from
 * QResourceManager under keys decoded at class load, and the tooltip reuses the label.
 * Setting.create returns an instance of this class for encodedNames[5].
 */
package com.lorrodor.shasta.settings;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.archive2.Node;

import javax.swing.Icon;

import org.jdom.Element;

public final class NoneSetting extends Setting {
	
	public NoneSetting() {}
	
	@Override
	public String getElementName() {
		return NoneSetting.elementName;
	}
	
	@Override
	public String getLabel() {
		return NoneSetting.label;
	}
	
	@Override
	public String getTooltip() {
		return NoneSetting.label;
	}
	
	@Override
	public Icon getIcon() {
		return NoneSetting.icon;
	}
	
	@Override
	public void writeXml(Node document, Element targetElement) {
		// Only the element name is set; no attributes or children are written.
		targetElement.setName(NoneSetting.elementName);
	}
	
	@Override
	public void readXml(Node document, Element sourceElement) throws Exception {
		// Nothing to read.
	}
	
	@Override
	public Object clone() {
		// Setting.clone makes the shallow copy; this class adds no fields to copy.
		NoneSetting clone = (NoneSetting)super.clone();
		return clone;
	}
	
	private static final String label = QResourceManager.getInstance().getString(
			decodeString(xorChars("")));
	
	// Helpers that decode the encoded string constants of this class.
	private static char[] xorChars(final String string) {
		// Only a single-character string gets this extra XOR; longer strings pass through
		// unchanged to decodeString.
		char[] chars = string.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 91;
		}
		return chars;
	}
	
	private static String decodeString(final char[] cipherText) {
		// XORs in place with a key that repeats every five positions, then interns the result.
		char[] plainText = cipherText;
		char key;
		int i = 0;
		while (i<plainText.length) {
			switch ((int)(i%5)) {
				case 0:
					key = 46;
					break;
				case 1:
					key = 110;
					break;
				case 2:
					key = 107;
					break;
				case 3:
					key = 114;
					break;
				default:
					key = 91;
			}
			plainText[i] ^= key;
			++i;
		}
		return new String(plainText).intern();
	}
	
	/**
	 * Public so that other code can match or write the same element name.
	 */
	public static final String elementName = decodeString(xorChars(""));
	public static final Icon icon =
			QResourceManager.getInstance().getImage(decodeString(xorChars("")));

}
