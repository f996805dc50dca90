/*
 * Draws a rectangular shape: paintBody fills and paintOverlay outlines the same rectangle, built
 * from the node's location and size.
 */
package com.lorrodor.shasta.diagram;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import com.lorrodor.shasta.resource.ResourceManager;

public class RectShape extends ShapeViewlet
{
	public static final String TYPE_NAME = decodeString(toXorChars(""));
	public static final String DISPLAY_NAME = ResourceManager.getInstance().getString(decodeString(toXorChars("")));
	
	@Override
	public String getTypeName()
	{
		return TYPE_NAME;
	}
	
	@Override
	public String getDisplayName()
	{
		return DISPLAY_NAME;
	}
	
	@Override
	protected void paintBody(Graphics g)
	{
		Graphics2D g2 = (Graphics2D)g;
		// The fill covers the whole bounds, so a zero width or height paints nothing.
		g2.fill(new Rectangle(getLocation(), getSize()));
	}
	
	@Override
	protected void paintOverlay(Graphics g)
	{
		Graphics2D g2 = (Graphics2D)g;
		// The outline uses the same bounds as the fill, so the two line up exactly.
		g2.draw(new Rectangle(getLocation(), getSize()));
	}
	
	private static char[] toXorChars(String src)
    {
        char chars[] = src.toCharArray();
        // Only a one-character input is changed (XOR 55); any other length passes through
        // untouched.
        if (chars.length == 1)
        {
            int n = 0;
            chars[n] ^= 55;
        }
        return chars;
    }

    // Reverses the XOR masking applied to the string constants.
    private static String decodeString(char chars[])
    {
        // Example: index 4 uses key 55, and index 6 uses key 44 (6 % 5 = 1).
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0: key = 121; break;
                case 1: key = 44; break;
                case 2: key = 120; break;
                case 3: key = 28; break;
                default: key = 55; break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return (new String(chars)).intern();
    }
}
