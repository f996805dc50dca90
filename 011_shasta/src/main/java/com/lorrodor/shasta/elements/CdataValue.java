/*
 * Holds one block of text for a config tree node and maps it to and from an XML element that
 * carries it as a CDATA section. writeNode renames the given element and appends the text, and
 * readNode pulls the element's text back. The tag name, localized type name and icon are static
 * and built once at class load, through decode and the ResourceManager singleton.
 */
package com.lorrodor.shasta.elements;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.resource.ResourceManager;

import javax.swing.Icon;

import org.jdom.CDATA;
import org.jdom.Element;

public class CdataValue extends ConfigItem {
	
	private String text = "";
	
	public static final String tagName = decode(toChars(""));
	private static final String typeName = ResourceManager.getInstance().getString(decode(toChars("")));
	public static final Icon nodeIcon = ResourceManager.getInstance().loadIcon(decode(toChars("")));
	
	public CdataValue() {
		this.text = "";
	}
	
	@Override
	public Object clone() {
		return (CdataValue) super.clone();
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
	
	public String getText() {
		return this.text;
	}
	
	public void setText(String text) {
		this.text = text;
	}
	
	@Override
	public void writeNode(DocumentItem node, Element el) {
		el.setName(tagName);
		// JDOM's addContent appends rather than replaces, so any content already in the element
		// stays ahead of this section.
		el.addContent(new CDATA(this.text));
	}
	
	@Override
	public void readNode(DocumentItem node, Element el) throws Exception {
		// JDOM's getText joins plain text and CDATA content; the null check keeps the field
		// non-null after a read.
		this.text = el.getText();
		if (this.text == null) {
			this.text = "";
		}
	}
	
	@Override
	public Icon getIcon() {
		return nodeIcon;
	}
	
	
	/**
	 * Only a one-character input gets this extra mask, so after decode its net mask is 0x54 ^ 1 =
	 * 0x55; empty or longer input passes through unchanged.
	 */
	private static char[] toChars(String s) {
		char[] c = s.toCharArray();
		if (c.length == 1)
		{
			c[0] = (char) (c[0] ^ 0x54);
		}

		return c;
	}
	
	
	// Reverses the XOR mask applied to the string constants.
	private static String decode(char[] c) {
		// The key cycles with period five, so indexes 0 and 5 both use 1 and index 7 uses the key
		// for 7 % 5 = 2, which is 71; the array is changed in place and the interned result lets
		// equal constants share one instance.
		for (int i = 0, n = c.length; i < n; i++) {
			int key;
			switch (i % 5)
			{
			case 0:
				key = 1;
				break;
			case 1:
				key = 114;
				break;
			case 2:
				key = 71;
				break;
			case 3:
				key = 34;
				break;
			default:
				key = 84;
				break;
			}

			c[i] = (char) ((int) c[i] ^ key);
		}

		return new String(c).intern();
	}
}
