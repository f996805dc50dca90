/*
 * A settings Property whose whole content is one block of text. writeItem stores the text as a
 * CDATA section in a JDOM element, and readItem takes the element's text back, turning null into
 * an empty string. The tag name, label and icon are fixed per class: they are decoded from masked
 * strings or loaded through the resource manager during static initialization.
 */
package com.lorrodor.shasta.settings;

import javax.swing.Icon;

public class CDataNode extends Property
{
	/**
	 * Set by its declaration initializer, which runs before the static block, using this class's
	 * own decoder keys.
	 */
	public static final String TAG_NAME =
		decodeString(
			toXorChars(""));
	
	private static final String LABEL;
	public static final Icon ICON;
	
	private String text = "";


	public CDataNode()
	{
		this.text = "";
	}
	
	
	public Object clone()
	{
		return (CDataNode)super.clone();
	}
	
	
	/* (non-Javadoc)
	 * @see com.lorrodor.shasta.settings.Property#getElementName()
	 */
	public String getKey()
	{
		return CDataNode.TAG_NAME;
	}
	
	
	/* (non-Javadoc)
	 * @see com.lorrodor.shasta.settings.Property#getDisplayName()
	 */
	public String getTitle()
	{
		return CDataNode.LABEL;
	}
	
	
	/* (non-Javadoc)
	 * @see com.lorrodor.shasta.settings.Property#getDescription()
	 */
	public String getDescription()
	{
		// Returns the same label as getTitle, so the description does not include the stored text.
		return this.LABEL;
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
	 * @see com.lorrodor.shasta.settings.Property#writeElement(com.lorrodor.shasta.document.Node, org.jdom.Element)
	 */
	public void writeItem(
		com.lorrodor.shasta.document.DocumentItem ownerNode, 
		org.jdom.Element serialized)
	{
		// Renames the element to TAG_NAME and appends a CDATA child; any content already on the
		// element stays ahead of it.
		serialized.setName(CDataNode.TAG_NAME);

		serialized.addContent(
			new org.jdom.CDATA(this.text));
	}

	
	/* (non-Javadoc)
	 * @see com.lorrodor.shasta.settings.Property#readElement(com.lorrodor.shasta.document.Node, org.jdom.Element)
	 */
	public void readItem(
		com.lorrodor.shasta.document.DocumentItem ownerNode, 
		org.jdom.Element serialized)
		throws Exception
	{
		this.text = serialized.getText();
		
		if (this.text == null)
			this.text = "";
	}

	
	/* (non-Javadoc)
	 * @see com.lorrodor.shasta.settings.Property#getIcon()
	 */
	public Icon getIcon()
	{
		return CDataNode.ICON;
	}
	
	
	static
	{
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
		// Only one-char inputs get the extra 0x5e flip; inputs of any other length pass through
		// unchanged as a new array.
		char[] charArray = inputString.toCharArray();
		
		if (charArray.length == 1)
			charArray[0] ^= 0x5e;
		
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
			
			// Keys are 41, 42, 46, 120 and 94 for index mod 5 of 0 to 4, so index 6 uses 42. These
			// keys differ from those in the other settings classes, so masked strings are not
			// interchangeable between decoders.
			switch(i % 5)
			{
			case 1:
				magicByte = 42;
				break;

			case 2:
				magicByte = 46;
				break;
				
			case 3:
				magicByte = 120;
				break;
				
			case 4:
				magicByte = 94;
				break;
				
			default:
				magicByte = 41;
				break;
			}
			
			charArray[i] ^= magicByte;
		}
		
		return new String(charArray).intern();
	}
}
