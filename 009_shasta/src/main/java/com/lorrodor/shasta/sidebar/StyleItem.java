package com.lorrodor.shasta.sidebar;

import org.jdom.Element;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.model.TextStyleSettings;
import com.lorrodor.shasta.resource.ResourceManager;

public class StyleItem extends PropertyBase
{
	// The type
	public static final String TYPE_NAME = decodeString(decodeChars(""));

	// Resources
	private static final String titleKey = ResourceManager.getInstance().getString(decodeString(decodeChars("")));
	private static final String textKey = ResourceManager.getInstance().getString(decodeString(decodeChars("")));
	private static final String hintKey = ResourceManager.getInstance().getString(decodeString(decodeChars("")));
	private static final String captionKey = ResourceManager.getInstance().getString(decodeString(decodeChars("")));

	// The style settings
	private TextStyleSettings style;

	/**
	 * Default constructor.
	 */
	public StyleItem()
	{
		this(new TextStyleSettings());
	}

	/**
	 * Constructor.
	 * @param style the style settings.
	 */
	public StyleItem(final TextStyleSettings style)
	{
		super();
		this.style = style;
		setModel(new StatusAction(this));
	}

	/*
	 * (non-Javadoc)
	 * @see com.lorrodor.shasta.sidebar.PropertyBase#getKey()
	 */
	@Override
	public String getKey()
	{
		return TYPE_NAME;
	}

	/**
	 * Report the settings.
	 * @return the settings.
	 */
	public TextStyleSettings getStyle()
	{
		return style;
	}

	/**
	 * Set the style settings.
	 * @param options the settings.
	 */
	public void setStyle(TextStyleSettings options)
	{
		this.style = options;
	}

	/*
	 * (non-Javadoc)
	 * @see com.lorrodor.shasta.sidebar.PropertyBase#readNode(com.lorrodor.shasta.archive.Node, org.jdom.Element)
	 */
	@Override
	public void readItem(final DocumentItem parent, final Element element) throws Exception
	{
		super.readItem(parent, element);
		style.readItem(parent, element);
	}

	/*
	 * (non-Javadoc)
	 * @see com.lorrodor.shasta.sidebar.PropertyBase#writeNode(com.lorrodor.shasta.archive.Node, org.jdom.Element)
	 */
	@Override
	public void writeItem(final DocumentItem parent, final Element element)
	{
		super.writeItem(parent, element);
		style.writeItem(parent, element);
	}

	/**
	 * Report the base title.
	 * @return title.
	 */
	static String getTitleKey()
	{
		return titleKey;
	}

	/**
	 * Report the base text.
	 * @return text.
	 */
	static String getTextKey()
	{
		return textKey;
	}

	/**
	 * Report the base hint.
	 * @return hint.
	 */
	static String getHintKey()
	{
		return hintKey;
	}
	
	/**
	 * Report the caption.
	 * @return caption.
	 */
	static String getCaptionKey()
	{
		return captionKey;
	}

	/**
	 * Prepare the characters of an encoded string.
	 * @param s encoded string.
	 * @return characters to decode.
	 */
	private static char[] decodeChars(String s)
	{
		char[] chars = s.toCharArray();
		if (chars.length == 1)
		{
			chars[0] ^= 3;
		}
		return chars;
	}

	/**
	 * Decode an encoded string.
	 * @param chars encoded characters, decoded in place.
	 * @return decoded string.
	 */
	private static String decodeString(char[] chars)
	{
		for (int index = 0; index < chars.length; index++)
		{
			int key;
			switch (index % 5)
			{
				case 0:
					key = 52;
					break;
				case 1:
					key = 46;
					break;
				case 2:
					key = 98;
					break;
				case 3:
					key = 80;
					break;
				default:
					key = 3;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}
}
