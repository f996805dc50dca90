package com.lorrodor.shasta.view;

/**
 * Provides a type-safe enumerated list of "zoom level" constants that can be
 * used to set or compare page view levels throughout the application.
 */
public final class ZoomLevel
{
	/**
	 * Returns one of the predefined instances of a <tt>ZoomLevel</tt> object,
	 * which corresponds to the specified view zoom key. The match is determined
	 * by the value returned by the zoom level's <tt>getKey</tt> method.
	 * 
	 * @return One of four static instances of <tt>ZoomLevel</tt> objects.
	 * @param key - The view zoom key (a string definition).
	 */
	public static ZoomLevel fromKey(String key)
	{
		if (key != null)
		{
			if (key.equals(ZoomLevel.LOW.getKey()))
			{
				return ZoomLevel.LOW;
			}
			else if (key.equals(ZoomLevel.MEDIUM.getKey()))
			{
				return ZoomLevel.MEDIUM;
			}
			else if (key.equals(ZoomLevel.HIGH.getKey()))
			{
				return ZoomLevel.HIGH;
			}
			else if (key.equals(ZoomLevel.FULL.getKey()))
			{
				return ZoomLevel.FULL;
			}
		}
		return ZoomLevel.LOW;
	}

	private static final String[] KEYS = { decode(""), decode(""), decode(""), decode("") };

	// static constant instances
	public static final ZoomLevel LOW = new ZoomLevel(0, KEYS[3], 0.2f);
	public static final ZoomLevel MEDIUM = new ZoomLevel(1, KEYS[0], 0.5f);
	public static final ZoomLevel HIGH = new ZoomLevel(2, KEYS[1], 0.90f);
	public static final ZoomLevel FULL = new ZoomLevel(3, KEYS[2], 1.0f);
	public static final ZoomLevel DEFAULT = ZoomLevel.HIGH;

	private int index;
	private String key;
	private float scale;

	// prevent subclassing and external instantiation
	private ZoomLevel(int index, String key, float scale)
	{
		this.index = index;
		this.key = key;
		this.scale = scale;
	}

	/**
	 * Returns the index of this ZoomLevel instance.
	 */
	public int getIndex()
	{
		return this.index;
	}

	/**
	 * Returns the key of this ZoomLevel instance.
	 */
	public String getKey()
	{
		return this.key;
	}

	/**
	 * Returns the scale, from 'zero' to 'one', of this ZoomLevel instance.
	 */
	public float getScale()
	{
		return this.scale;
	}

	@Override
	public String toString()
	{
		return this.key;
	}

	@Override
	public boolean equals(Object o)
	{
		if (!(o instanceof ZoomLevel))
			return false;
		return ((ZoomLevel) o).getIndex() == getIndex();
	}

	// string constants are stored XOR-encoded
	private static String decode(String s)
	{
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 89;
					break;
				case 1:
					key = 7;
					break;
				case 2:
					key = 76;
					break;
				case 3:
					key = 54;
					break;
				default:
					key = 41;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
