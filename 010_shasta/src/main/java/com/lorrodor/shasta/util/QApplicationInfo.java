package com.lorrodor.shasta.util;

import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.Image;
import java.awt.Rectangle;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class QApplicationInfo
{
	// instance data
	private String name;
	private long windowHandle;
	private Icon icon;
	private Rectangle bounds;

	// default icon
	public static final Icon defaultIcon = QResourceManager.getInstance().getImage(
		decode(""));

	/** no parameter constructor */
	public QApplicationInfo()
	{
	}

	/** constructs a new QApplicationInfo */
	public QApplicationInfo(String appName, long appWindowHandle, Icon appIcon,
		Rectangle appBounds)
	{
		// save parameters
		name = appName;
		windowHandle = appWindowHandle;
		icon = appIcon == null ? defaultIcon : appIcon;
		bounds = appBounds;
	}

	/** constructs a new QApplicationInfo */
	public QApplicationInfo(String appName, long appWindowHandle, Image appIcon,
		int x, int y, int width, int height)
	{
		// save parameters
		name = appName;
		windowHandle = appWindowHandle;
		icon = appIcon == null ? defaultIcon : new ImageIcon(appIcon);
		bounds = new Rectangle(x, y, width, height);
	}

	/** restores an encoded string by xor-ing each character with a rotating key */
	private static String decode(String encoded)
	{
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 126;
					break;
				case 1:
					key = 114;
					break;
				case 2:
					key = 29;
					break;
				case 3:
					key = 23;
					break;
				default:
					key = 117;
					break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/** @return the name */
	public String getName()
	{
		return name;
	}

	/** @param aName the name */
	public void setName(String aName)
	{
		name = aName;
	}

	/**
	 * @return the platform specific window handle for the application's main
	 * window
	 */
	public long getWindowHandle()
	{
		return windowHandle;
	}

	/**
	 * @param appWindowHandle the platform specific window handle for the
	 * application's main window
	 */
	public void setWindowHandle(long appWindowHandle)
	{
		windowHandle = appWindowHandle;
	}

	/** @return the application's icon */
	public Icon getIcon()
	{
		return icon;
	}

	/** @param appIcon the application's icon */
	public void setIcon(Icon appIcon)
	{
		icon = appIcon;
	}

	/** @return the application name */
	@Override
	public String toString()
	{
		return name;
	}

	/** @return the bounds of the main window */
	public Rectangle getBounds()
	{
		return bounds;
	}

	/** @param b the bounds of the main window */
	public void setBounds(Rectangle b)
	{
		bounds = b;
	}
}
