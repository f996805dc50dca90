/*
 * Defines a fixed item kind with no data of its own. Its kind string, description and icon are
 * static values computed once when the class loads, and the description also serves as both name
 * and caption. Saving only renames the XML element to the kind string and writes no attributes.
 * Loading reads nothing, so the element name alone marks this kind.
 */
package com.lorrodor.shasta.dialogs;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.resource.QResourceManager;

import javax.swing.Icon;

import org.jdom.Element;

public class NamedItem extends Item {
	// string property
	public static final String name = decodeString(decodeChars(""));
	private static final String description;
	// icon
	public static final Icon icon;
	static {
		QResourceManager m = QResourceManager.getInstance();
		icon = m.getImage(decodeString(decodeChars("")));
		m = QResourceManager.getInstance();
		description = m.getString(decodeString(decodeChars("")));
	}
	
/**
 * @see java.lang.Object#clone()
 */
	public Object clone() {
		return (NamedItem)super.clone();
	}
	
/**
 * @see com.lorrodor.shasta.dialogs.Item#getKind()
 */
	public String getKind() {
		return name;
	}
	
/**
 * @see com.lorrodor.shasta.dialogs.Item#getName()
 */
	public String getName() {
		return description;
	}
	
/**
 * @see com.lorrodor.shasta.dialogs.Item#getCaption()
 */
	public String getCaption() {
		return description;
	}
	
/**
 * @see com.lorrodor.shasta.dialogs.Item#save(com.lorrodor.shasta.document.DocumentNode, org.jdom.Element)
 */
	public void writeItem(DocumentItem root, Element node) {
		// Only the element name is set, so nothing else has to match when readItem is called.
		node.setName(name);
	}

/**
 * @see com.lorrodor.shasta.dialogs.Item#load(com.lorrodor.shasta.document.DocumentNode, org.jdom.Element)
 */
	public void readItem(DocumentItem root, Element node) throws Exception {
	}

/**
 * @see com.lorrodor.shasta.dialogs.Item#getIcon()
 */
	public Icon getIcon() {
		return icon;
	}

private static char[] decodeChars(String value)
{
    char[] source = value.toCharArray();
    if (source.length == 1)
        source[0] ^= (char)121;
    return source;
}

/**
 * Each char is XORed with a key that repeats every five positions (index mod 5). A one-char input
 * was already XORed once in decodeChars, so its single char is XORed twice. The result is
 * interned.
 */
private static String decodeString(char[] source)
{
    char xor_char = 0;
    for (int ci = 0, cl = source.length; ci < cl; ci++)
    {
        switch (ci % 5)
        {
            case 0: xor_char = (char)60; break;
            case 1: xor_char = (char)53; break;
            case 2: xor_char = (char)50; break;
            case 3: xor_char = (char)7; break;
            default: xor_char = (char)121; break;
        }
        source[ci] = (char)(source[ci] ^ xor_char);
    }
    return (new String(source)).intern();
}
}
