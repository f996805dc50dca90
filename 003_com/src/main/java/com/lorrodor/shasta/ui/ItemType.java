/*
 * Describes an item-type property whose XML form is only an element name and which carries no data
 * of its own. The static block fetches the display name and icon once from the shared resource
 * manager; each lookup key first passes through toXorChars and then xorToString. Writing renames
 * the target element, reading does nothing, and the title and description both return the same
 * display name.
 */
package com.lorrodor.shasta.ui;

import com.lorrodor.shasta.document.DocumentItem;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.resource.QResourceManager;

import javax.swing.Icon;

import org.jdom.Element;

public class ItemType extends Property {

	public final static String elementName = xorToString(toXorChars(""));
	
	private static final String displayName;
	public static final Icon icon;

	static {
		QResourceManager manager = QResourceManager.getInstance();
		String key;

		key = "";
		// The key is transformed before the lookup, so the manager is queried with the derived
		// string, not the literal.
		displayName = manager.getString(xorToString(toXorChars(key)));
		
		manager = QResourceManager.getInstance();
		key = "";
		icon = manager.getImage(xorToString(toXorChars(key)));
	}

	@Override
	public Object clone() {
		return (ItemType) super.clone();
	}
	
	@Override
	public String getXmlName() {
		return elementName;
	}
	
	@Override
	public String getTitle() {
		return displayName;
	}

	@Override
	public String getDescription() {
		return displayName;
	}

	@Override
	public void writeItem(DocumentItem host, Element element) {
		element.setName(elementName);
	}

	@Override
	public void readItem(DocumentItem host, Element element) throws Exception {
	}
	
	@Override
	public Icon getIcon() {
		return icon;
	}

	private static char[] toXorChars(String xor) {
		
		char[] chars = xor.toCharArray();
		
		// Only a one-character input is changed here; so a single character is XORed twice, first
		// with 0x53 here and then with 126 at index 0 in xorToString.
		if (chars.length == 1) {	
			chars[0] ^= 0x53;
		}
		
		return chars;
	}
	
	// XORs each character with a repeating five-value key
	private static String xorToString(char[] xor) {
		
		for (int i = 0; i < xor.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 126;
					break;
				case 1:
					key = 79;
					break;
				case 2:
					key = 30;
					break;
				case 3:
					key = 9;
					break;
				default:
					key = 83;
					break;
			}
			// The array is changed in place, so the caller's array holds the result afterward.
			xor[i] ^= key;
		}
		
		String display = new String(xor);
		// Interning returns the pooled instance, so equal results share one String object.
		display = display.intern();
		return display;
	}
	
}
