/*
 * A settings Property carrying a name, a type and a body of text. writeItem puts name and type in
 * attributes and the text in a CDATA child of the element. readItem reads the attributes with
 * empty-string fallbacks and takes the element text, replacing null with an empty string. Element
 * and attribute names, the description separator, the label and the icon are set up once during
 * class loading from masked strings and the resource manager.
 */
package com.lorrodor.shasta.settings;

import com.lorrodor.shasta.util.XmlValueConverter;
import javax.swing.Icon;

public class TextNode extends Property
{
	public static final String ELEMENT_NAME;
	public static final String ATTR_NAME;
	public static final String ATTR_TYPE;
	
	private static final String LABEL;
	public static final Icon ICON;
	
	private String name = "";
	private String type = "";
	private String text = "";

	/**
	 * Declared before the static block, so it is decoded first in textual order; it is read only
	 * by getDescription.
	 */
	private static final String separator =
		decodeString(
			toXorChars(""));

	
	public TextNode()
	{
		// Resets all three fields to empty strings, as their initializers already did, so a new
		// instance writes empty attributes and an empty CDATA block.
		this.name = "";
		this.type = "";
		this.text = "";
	}
	
	
	public Object clone()
	{
		// The setters only replace String references, and Strings are immutable, so a clone and
		// its source share values without affecting each other.
		return (TextNode)super.clone();
	}
	
	
	/* (non-Javadoc)
	 * @see com.lorrodor.shasta.settings.Property#getElementName()
	 */
	public String getKey()
	{
		return TextNode.ELEMENT_NAME;
	}
	
	
	/* (non-Javadoc)
	 * @see com.lorrodor.shasta.settings.Property#getDisplayName()
	 */
	public String getTitle()
	{
		return TextNode.LABEL;
	}
	
	
	/* (non-Javadoc)
	 * @see com.lorrodor.shasta.settings.Property#getDescription()
	 */
	public String getDescription()
	{
		// With name x, the description is LABEL, then separator, then x; an empty name leaves only
		// the label and separator.
		return 
			this.LABEL + 
			this.separator + 
			this.name;
	}
	
	
	public String getName()
	{
		return this.name;
	}
	
	
	public void setName(String value)
	{
		this.name = value;
	}
	
	
	public String getType()
	{
		return this.type;
	}
	
	
	public void setType(String value)
	{
		this.type = value;
	}
	
	
	public String getText()
	{
		return this.text;
	}
	
	
	public void setText(String value)
	{
		this.text = value;
	}
	
	
	/* (non-Javadoc)
	 * @see com.lorrodor.shasta.settings.Property#writeItem(com.lorrodor.shasta.document.DocumentItem, org.jdom.Element)
	 */
	public void writeItem(
		com.lorrodor.shasta.document.DocumentItem ownerNode, 
		org.jdom.Element serialized)
	{
		// Renaming first lets the caller pass an element of any name; the CDATA child is appended
		// after any existing content.
		serialized.setName(TextNode.ELEMENT_NAME);

		serialized.setAttribute(
			TextNode.ATTR_NAME, this.name);
		
		serialized.setAttribute(
			TextNode.ATTR_TYPE, this.type);
		
		serialized.addContent(
			new org.jdom.CDATA(this.text));
	}

	
	/* (non-Javadoc)
	 * @see com.lorrodor.shasta.settings.Property#readItem(com.lorrodor.shasta.document.DocumentItem, org.jdom.Element)
	 */
	public void readItem(
		com.lorrodor.shasta.document.DocumentItem ownerNode, 
		org.jdom.Element serialized)
		throws Exception
	{
		this.name = 
			XmlValueConverter.getAttributeString(
			serialized,
			TextNode.ATTR_NAME,
			"");
		
		this.type = 
			XmlValueConverter.getAttributeString(
			serialized,
			TextNode.ATTR_TYPE,
			"");
		
		// JDOM's getText joins the element's text and CDATA content, so it picks up the body
		// written by writeItem.
		this.text = serialized.getText();

		if (text == null)
			this.text = "";
	}

	
	/* (non-Javadoc)
	 * @see com.lorrodor.shasta.settings.Property#getIcon()
	 */
	public Icon getIcon()
	{
		return TextNode.ICON;
	}
	
	
	static
	{
		ELEMENT_NAME = 
			decodeString(
				toXorChars(""));
		
		ATTR_NAME =
			decodeString(
				toXorChars(""));
		
		ATTR_TYPE = 
			decodeString(
				toXorChars(""));
		
		com.lorrodor.shasta.resource.QResourceManager resourceManager =
			com.lorrodor.shasta.resource.QResourceManager.getInstance();

		LABEL =
			resourceManager.getString(
				decodeString(
					toXorChars("")));
		
		ICON =
			resourceManager.getImage(
				decodeString(
					toXorChars("")));
	}

	// Single-character strings carry an extra XOR on their only char.
	private static char[] toXorChars(String inputString)
	{
		char[] charArray = inputString.toCharArray();
		
		// The one-char flip here uses 0x5f; inputs of other lengths are returned unchanged as a
		// new array.
		if (charArray.length == 1)
			charArray[0] ^= 0x5f;
		
		return charArray;
	}
	
	
	// Undoes the rotating five-key XOR masking of a stored string.
	private static String decodeString(char[] charArray)
	{
		for (
			int i = 0, 
				stringLength = charArray.length;
			i < stringLength;
			i ++)
		{
			char magicByte;
			
			// Keys are 55, 52, 34, 103 and 95 for index mod 5 of 0 to 4, so index 3 uses 103. The
			// array is changed in place and the result is interned.
			switch(i % 5)
			{
			case 1:
				magicByte = 52;
				break;

			case 2:
				magicByte = 34;
				break;
				
			case 3:
				magicByte = 103;
				break;
				
			case 4:
				magicByte = 95;
				break;
				
			default:
				magicByte = 55;
				break;
			}
			
			charArray[i] ^= magicByte;
		}
		
		return new String(charArray).intern();
	}
}
