/*
 * Describes the root of the settings tree as a Property whose key and element name are the same
 * constant, and whose title and description are one resource string. It writes only its element
 * name and reads nothing, so none of its state passes through the XML.
 */
package com.lorrodor.shasta.settings;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.resource.QResourceManager;

import javax.swing.Icon;

import org.jdom.Element;

public class RootNode extends Property {
	public static final String elementName =  decodeString(toXorChars(""));
	public static final Icon				icon29;
	private static final String						    description;

	// Static initializer
	static {
		QResourceManager rm = QResourceManager.getInstance();
		icon29 = rm.getImage(decodeString(toXorChars("")));
		description = rm.getString(decodeString(toXorChars("")));
	}

	public Object clone() {
		return (RootNode) super.clone();
	}
	
   public String getKey()
	{
		return elementName;
	}

	public String getTitle()
	{
		return description;
	}

	public String getDescription()
	{
		return description;
	}
		
	/**
	 * super.writeItem is not called, so the element only gets renamed and carries no inherited
	 * attributes.
	 */
	public void writeItem(DocumentItem where, Element target) {
		target.setName(elementName);
	}

	/**
	 * Reading leaves the node unchanged; all its values come from static fields.
	 */
	public void readItem(DocumentItem where, Element target) throws Exception {
		// Doesn't do anything
	}

	public Icon getIcon() {
		return icon29;
	}

    /////////////////////////////////////////////////////////////////
	private static char[] toXorChars(String string)
	{
		char[] chars = string.toCharArray();
		if (chars.length == 1)
			chars[0] ^= 70;
		return chars;
	}
	private static String decodeString(char[] data)
	{
		int 	i;
		char	c;
		int		bias = 0;
		
		for(i = 0, bias = 0; i< data.length; i++, bias++)
		{
			switch(bias % 5)
			{
			case 0: 
				c = 22;
				break;
			case 1: 
				c = 35;
				break;
			case 2:
				c = 108;
				break;
			case 3: 
				c = 45;
				break;
			default: 
				c = 70;
			}
			data[i] ^= c;
		}
		return new String(data).intern();
	}
}
