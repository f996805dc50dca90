/*
 * Defines a config tree node with no data of its own. Writing only renames the given element to
 * the class tag, and reading leaves the object unchanged. Its tag name, localized type name and
 * icon are static and built once at class load, through decode and the ResourceManager singleton.
 */
package com.lorrodor.shasta.elements;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.resource.ResourceManager;

import javax.swing.Icon;

import org.jdom.Element;

public class EmptyNode extends ConfigItem
{
	
	public static final String tagName = decode(toChars(""));
	public static final Icon nodeIcon = ResourceManager.getInstance().loadIcon(decode(toChars("")));
	
	private static final String typeName = ResourceManager.getInstance().getString(decode(toChars("")));
	
	
	@Override
	public Object clone() {
		return (EmptyNode) super.clone();
	}
	
	@Override
	public String getTagName() {
		return tagName;
	}
	
	@Override
	public String getTitle() {
		return typeName;
	}
	
	@Override
	public String getDisplayName() {
		return typeName;
	}
	
	
	@Override
	public void writeNode(DocumentItem node, Element el) {
		// Adds no attributes or content, so the element keeps whatever the caller already put in
		// it.
		el.setName(tagName);
	}
	
	@Override
	public void readNode(DocumentItem node, Element el) throws Exception {
	}
	
	
	@Override
	public Icon getIcon() {
		return nodeIcon;
	}
	
	
	/**
	 * A one-character input is masked here and again by decode at index 0, a net mask of 0x5e ^ 6
	 * = 0x58; other lengths pass through unchanged.
	 */
	private static char[] toChars(String s) {
		char[] c = s.toCharArray();
		if (c.length == 1)
		{
			c[0] = (char) (c[0] ^ 0x5e);
		}

		return c;
	}
	
	
	// Reverses the XOR mask applied to the string constants.
	private static String decode(char[] c) {
		// Keys repeat every five positions, so position 6 uses the key for 6 % 5 = 1, which is 48.
		for (int i = 0, n = c.length; i < n; i++) {
			int key;
			switch (i % 5)
			{
			case 0:
				key = 6;
				break;
			case 1:
				key = 48;
				break;
			case 2:
				key = 91;
				break;
			case 3:
				key = 53;
				break;
			default:
				key = 94;
				break;
			}

			c[i] = (char) ((int) c[i] ^ key);
		}

		return new String(c).intern();
	}
}
