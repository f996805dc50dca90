package com.lorrodor.shasta.diagram;

import com.lorrodor.shasta.resource.QResourceManager;

import javax.swing.ImageIcon;

/**
 * Where an image sits on its page: at one of nine places, tiled over the page,
 * stretched to fit it, or left where it was put (NONE).
 */
public enum DisplayMode
{
	NONE,
	TOP_LEFT,
	TOP,
	TOP_RIGHT,
	RIGHT,
	BOTTOM_RIGHT,
	BOTTOM,
	BOTTOM_LEFT,
	LEFT,
	CENTER,
	TILE,
	STRETCH;

	public static final DisplayMode DEFAULT = CENTER;

	// the key written to and read from XML
	public String getKey()
	{
		return name();
	}

	// the text shown for this mode
	public String getName()
	{
		return QResourceManager.getInstance().getString(getKey());
	}

	// the icon shown for this mode
	public ImageIcon getIcon()
	{
		return QResourceManager.getInstance().getImage(getKey());
	}

	// the mode written under a key; DEFAULT for an unknown key
	public static DisplayMode fromKey(String key)
	{
		for (DisplayMode mode : values())
		{
			if (mode.getKey().equals(key))
				return mode;
		}
		return DEFAULT;
	}
}
