/*
 * Paints a rectangle at the element's position as a fill and as an outline, using width and height
 * each reduced by one. For a 50 by 20 element at 10,10, the outline covers columns 10 to 59, which
 * are exactly the element's 50 columns, and the fill covers columns 10 to 58.
 */
package com.lorrodor.shasta.model;

import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

public class RectangleShape extends ShapeElement2
{
	/**
	 * Type name
	 */
	public static final String TYPE_NAME = xorDecode(toXorChars(""));

	/**
	 * Display name
	 */
	public static final String DISPLAY_NAME = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));

	@Override
	public String getClassName() { return TYPE_NAME; }
	@Override
	public String getDefaultName() { return DISPLAY_NAME; }

    @Override
	protected void paintBackground(Graphics g)
    {
        Graphics2D g2 = (Graphics2D)g;
        g2.fill(new Rectangle(getPosX(), getPosY(), getWidth() - 1, getHeight() - 1));
    }

    @Override
	protected void paintOutline(Graphics g)
    {
        Graphics2D g2 = (Graphics2D)g;
        g2.draw(new Rectangle(getPosX(), getPosY(), getWidth() - 1, getHeight() - 1));
    }

	/**
	 * A one-character input gets an extra XOR with 29 before xorDecode, which XORs each character
	 * with a key chosen by its index modulo 5 and interns the result.
	 */
	private static char[] toXorChars(String text)
	{
		char[] chars = text.toCharArray();
		// A single character gets an extra mask
		if (chars.length == 1)
		{
			chars[0] ^= 29;
		}
		return chars;
	}

	private static String xorDecode(char[] chars)
	{
		for (int i = 0; i < chars.length; i++)
		{
			int val;
			switch (i % 5)
			{
				case  0 : val = 38 ; break;
				case  1 : val = 48 ; break;
				case  2 : val = 14 ; break;
				case  3 : val = 72 ; break;
				default : val = 29 ; break;
			}
			chars[i] ^= val;
		}
		return new String(chars).intern();
	}
}
