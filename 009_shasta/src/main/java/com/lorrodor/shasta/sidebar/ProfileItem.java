package com.lorrodor.shasta.sidebar;

import org.jdom.Element;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.cache.Skin;
import com.lorrodor.shasta.cache.ResourceCache;

/**
 * Profile selector.
 */
public class ProfileItem extends PropertyBase
{
	// The type
	public static final String TYPE_NAME = decode("".toCharArray());

	// The key
	public static final String SOURCE_ATTRIBUTE = decode("".toCharArray());

	// The source framed store
	private Skin source;

	/**
	 * Default constructor.
	 */
	public ProfileItem()
	{
		this(ResourceCache.getInstance().getCachedItem());
	}

	/**
	 * Constructor.
	 * @param source source framed store.
	 */
	public ProfileItem(final Skin source)
	{
		super();
		setSource(source);
		setModel(new PickerAction(this));
	}

	/* (non-Javadoc)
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

	/* (non-Javadoc)
	 * @see com.lorrodor.shasta.sidebar.PropertyBase#writeNode(com.lorrodor.shasta.archive.Node, org.jdom.Element)
	 */
	@Override
	public void writeItem(final DocumentItem parent, final Element element)
	{
		super.writeItem(parent, element);

		// Link up the source
		parent.removeItem(source);
		element.setAttribute(SOURCE_ATTRIBUTE, source.getName());
	}

	/* (non-Javadoc)
	 * @see com.lorrodor.shasta.sidebar.PropertyBase#readNode(com.lorrodor.shasta.archive.Node, org.jdom.Element)
	 */
	@Override
	public void readItem(final DocumentItem parent, final Element element) throws Exception
	{
		super.readItem(parent, element);

		// Link up the source
		String key = element.getAttributeValue(SOURCE_ATTRIBUTE);
		if (key != null)
		{
			source = (Skin) parent.getItem(key);
		}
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
					key = 72;
					break;
				case 1:
					key = 49;
					break;
				case 2:
					key = 82;
					break;
				case 3:
					key = 30;
					break;
				default:
					key = 93;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}
}
