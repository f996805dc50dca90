package com.lorrodor.shasta.config.xml;

import com.lorrodor.shasta.util.XmlUtils;

import org.jdom.Element;

/**
 * This is a specialization of ConfigNode that is used to pull tag name
 * settings from the application config file.
 */
public class TagNameSetting extends ConfigNode
{
	public static final String TYPE_NAME;

	private static final String ATTR_NAME;

	/** Stores the tag name. */
	private String value;

	static
	{
		ATTR_NAME = xorString("".toCharArray());
		TYPE_NAME = xorString("".toCharArray());
	}

	/**
	 * Called by the base ConfigNode class to figure out what class of objects
	 * this class is responsible to load.
	 *
	 * @return the type name handled by this node
	 */
	@Override
	public String getTypeName()
	{
		return TYPE_NAME;
	}

	/**
	 * Called to load the contents of this element from the config file.
	 */
	@Override
	public void load(Element e)
	{
		value = XmlUtils.getAttributeString(e, ATTR_NAME, "");
	}

	private static String xorString(char[] chars)
	{
		for (int i = 0; i < chars.length; ++i)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 20;
					break;
				case 1:
					key = 85;
					break;
				case 2:
					key = 73;
					break;
				case 3:
					key = 75;
					break;
				default:
					key = 29;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
