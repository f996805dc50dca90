package com.lorrodor.shasta.sidebar;

import org.jdom.Element;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.diagram.RichTextElement;
import com.lorrodor.shasta.cache.Skin;
import com.lorrodor.shasta.cache.ResourceCache;

public class ValueItem extends PropertyBase
{
	// The type
	public static final String TYPE_NAME = decode("".toCharArray());

	// The key
	private static final String ATTRIBUTE_NAME = decode("".toCharArray());

	// The level
	private int level;
	
	// The source framed store
	private Skin source;

	public ValueItem()
	{
		this(0);
	}

	public ValueItem(int level)
	{
		super();
		this.level = level;
		source = ResourceCache.getInstance().getCachedItem();
		setModel(new IntSettingEditor(this));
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
	 * Report the source framed store.
	 * @return source framed store.
	 */
	public Skin getSource()
	{
		return source;
	}

	/**
	 * Set the source framed store.
	 * @param source source framed store.
	 */
	public void setSource(Skin source)
	{
		this.source = source;
	}

	/**
	 * Report the level.
	 * @return level value.
	 */
	public int getLevel()
	{
		return level;
	}
	
	/**
	 * Set the level.
	 * @param level value.
	 */
	public void setLevel(int level)
	{
		this.level = level;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.lorrodor.shasta.sidebar.PropertyBase#readNode(com.lorrodor.shasta.archive.Node, org.jdom.Element)
	 */
	@Override
	public void readItem(DocumentItem parent, Element element) throws Exception
	{
		super.readItem(parent, element);

		// Set the level
		setLevel(RichTextElement.indexOfStyleName(element.getAttributeValue(ATTRIBUTE_NAME)));
	}

	/*
	 * (non-Javadoc)
	 * @see com.lorrodor.shasta.sidebar.PropertyBase#writeNode(com.lorrodor.shasta.archive.Node, org.jdom.Element)
	 */
	@Override
	public void writeItem(DocumentItem parent, Element element)
	{
		super.writeItem(parent, element);

		// Set the key
		element.setAttribute(ATTRIBUTE_NAME, RichTextElement.styleNameAt(level));
	}

	/**
	 * Decode an encoded string.
	 * @param chars encoded characters, decoded in place.
	 * @return decoded string.
	 */
	private static String decode(char[] chars)
	{
		for (int index = 0; index < chars.length; index++)
		{
			int key;
			switch (index % 5)
			{
				case 0:
					key = 100;
					break;
				case 1:
					key = 101;
					break;
				case 2:
					key = 34;
					break;
				case 3:
					key = 41;
					break;
				default:
					key = 74;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}
}
