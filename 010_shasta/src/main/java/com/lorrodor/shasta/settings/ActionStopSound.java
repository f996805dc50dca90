package com.lorrodor.shasta.settings;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.resource.QResourceManager;

import javax.swing.Icon;

import org.jdom.Element;

/**
 * Settings item for stopping a playing sound.
 */
public class ActionStopSound extends Property {
	/** Item name used to identify the element. See {@link Property#getKey()}. */
	public static final String elementName =
        xorToString(toXorChars(""));
	/** Item icon. */
	public static final Icon icon19 =
        QResourceManager.getInstance().getImage(xorToString(toXorChars("")));
	private static final String title =
        QResourceManager.getInstance().getString(xorToString(toXorChars("")));

/**
 * Constructor.
 */
public ActionStopSound() {
	super();
}

/**
 * Clone the item.
 * @return  The new object.
 */
@Override
public Object clone() {
	return (ActionStopSound)super.clone();
}

/**
 * Get the item name.
 * @return Returns the item name.
 */
@Override
public String getKey() {
	return elementName;
}

/**
 * Get the item title.
 * @return Returns the item title as short text for headers.
 */
@Override
public String getTitle() {
	return title;
}

/**
 * Get the item descriptive text.
 * @return Returns the descriptive text.
 */
@Override
public String getDescription() {
	return title;
}

/**
 * Save the item.
 * @param doc      The item to get the settings.
 * @param itemNode The node to store the settings.
 */
@Override
public void writeItem(DocumentItem doc, Element itemNode) {
	itemNode.setName(elementName);
}
		
/**
 * Load the item.
 * @param doc      The item to store the settings.
 * @param itemNode The node with the item attributes and parameters.
 * @throws Exception If there are any parsing errors.
 */
@Override
public void readItem(DocumentItem doc, Element itemNode)
	throws Exception {
}
		
/**
 * Get the item icon.
 * @return Returns the item icon.
 */
@Override
public Icon getIcon() {
	return icon19;
}

/**
 * Get the characters of an obfuscated text.
 * @param text The obfuscated text.
 * @return Returns the characters.
 */
private static char[] toXorChars(String text) {
	char[] chars = text.toCharArray();
	if (chars.length == 1)
		chars[0] ^= 0x27;
	return chars;
}

/**
 * Decode the characters of an obfuscated text.
 * @param chars The characters, changed in place.
 * @return Returns the decoded text.
 */
private static String xorToString(char[] chars) {
	for (int pos = 0; pos < chars.length; pos++) {
		int key;
		switch (pos % 5) {
		case 0:
			key = 45;
			break;
		case 1:
			key = 62;
			break;
		case 2:
			key = 104;
			break;
		case 3:
			key = 84;
			break;
		default:
			key = 39;
			break;
		}
		chars[pos] = (char)(chars[pos] ^ key);
	}
	return new String(chars).intern();
}

}
