/*
 * Rectangular diagram shape that fills and outlines its own bounds. Its type id and resource-based
 * display name are built in the static block with the local string helpers.
 */
package com.lorrodor.shasta.diagram;

import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

public class RectangleShape extends ConnectorViewlet
{
	public static final String TYPE_ID;

	public static final String DISPLAY_NAME;

	static
	{
		TYPE_ID = xorToString(toXorChars(""));
		DISPLAY_NAME = QResourceManager.getInstance().getString(
				xorToString(toXorChars("")));
	}

	public RectangleShape()
	{
	}

	@Override
	public String getTypeName()
	{
		return TYPE_ID;
	}

	@Override
	public String getDisplayName()
	{
		return DISPLAY_NAME;
	}

	@Override
	protected void paintBody(Graphics g)
	{
		Graphics2D gRect;
		int x;
		int y;

		gRect = (Graphics2D) g;
		x = getX();
		y = getY();
		// Uses width and height minus 1 to match paintOutline. Drawing a rectangle outline covers
		// one pixel more than its width and height, so the outline stays inside getWidth() by
		// getHeight().
		gRect.fill(new Rectangle(x, y, getWidth() - 1, getHeight() - 1));
	}

	@Override
	protected void paintOutline(Graphics g)
	{
		Graphics2D gRect;
		int x;
		int y;

		gRect = (Graphics2D) g;
		x = getX();
		y = getY();
		gRect.draw(new Rectangle(x, y, getWidth() - 1, getHeight() - 1));
	}

	/**
	 * A one-character input gets an extra xor before xorToString; longer inputs pass through
	 * unchanged.
	 */
	private static char[] toXorChars(String source)
	{
		char chars[];

		chars = source.toCharArray();

		if (chars.length == 1)
			chars[0] ^= 0x1b;

		return chars;
	}

	/**
	 * Xors each character with a key that repeats every five positions and returns the interned
	 * String.
	 */
	private static String xorToString(char chars[])
	{
		for (int i = 0, length = chars.length; i < length; i++)
		{
			int xorByte;

			switch (i % 5)
			{
			case 0:
				xorByte = 123;
				break;

			case 1:
				xorByte = 75;
				break;

			case 2:
				xorByte = 1;
				break;

			case 3:
				xorByte = 80;
				break;

			default:
				xorByte = 27;
				break;
			}

			chars[i] ^= xorByte;
		}

		return new String(chars).intern();
	}
}
