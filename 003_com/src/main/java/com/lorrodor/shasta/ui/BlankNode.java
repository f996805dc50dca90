/*
 * A property item with no data of its own: it serializes as an element carrying only its fixed
 * name and reads nothing back, while its title, description and icon come from shared resources
 * looked up once when the class loads.
 */
package com.lorrodor.shasta.ui;

import com.lorrodor.shasta.document.DocumentItem;

import com.lorrodor.shasta.resource.QResourceManager;

import javax.swing.Icon;

import org.jdom.Element;

public class BlankNode extends Property
{
	
	public BlankNode() {}
	
	@Override
	public Object clone() { return (BlankNode) super.clone(); }
	
	public static final String elementName = xorToString(toXorChars(""));
	@Override
	public String getXmlName() {
		return elementName;
	}

	private static final String label = QResourceManager.getInstance().getString(xorToString(toXorChars("")));
	@Override
	public String getTitle() { return label; }
	@Override
	public String getDescription() { return label; }

	public static final Icon icon = QResourceManager.getInstance().getImage(xorToString(toXorChars("")));
	@Override
	public Icon getIcon() { return icon; }

	@Override
	public void writeItem(DocumentItem parent, Element element)
	{
		// Only the element name is set; no attributes or children are written, so readItem has
		// nothing to restore.
		element.setName(elementName);
	}
	
	@Override
	public void readItem(DocumentItem parent, Element element) throws Exception {}


	/**
	 * Prepares the array for xorToString; a one-character input gets an extra XOR with 0x11 before
	 * that pass.
	 */
	private static char[] toXorChars(String text) {
		char[] chars = text.toCharArray();
		if(chars.length == 1) chars[0] ^= 0x11;
		return chars;
	}
	private static String xorToString(char[] chars) {
		char[] buffer = chars;
		int length = buffer.length;
		// Each character is XORed in place with one of five keys chosen by its index modulo 5, and
		// the result is interned so equal strings share one instance.
		for(int i = 0; i < length; i++) {
			char ch = buffer[i];
			int key;
			switch(i % 5) {
				case 0:
					key = 0x7c; break;
				case 1:
					key = 0x32; break;
				case 2:
					key = 0x64; break;
				case 3:
					key = 0xc; break;
				default:
					key = 0x11; break;
			}
			ch ^= key;
			buffer[i] = ch;
		}
		return new String(buffer).intern();
	}
}
