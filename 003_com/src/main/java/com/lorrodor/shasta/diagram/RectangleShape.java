/*
 * Renders a rectangle at the shape's position: the background fills it and the overlay outlines
 * it, each one pixel narrower and shorter than the shape, so the stroked right and bottom edges
 * stay inside its bounds. Both names are built once, when the class loads.
 */
package com.lorrodor.shasta.diagram;

import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;

@SuppressWarnings("all")
public class RectangleShape extends StyledShape2
{
	public static final String typeName = unmaskString(toMaskedChars(""));
	public static final String displayName = QResourceManager.getInstance().getString(
		unmaskString(toMaskedChars("")));

	@Override
	public String getTypeName()
	{
		return typeName;
	}

	@Override
	public String getDisplayName()
	{
		return displayName;
	}
	
	@Override
	protected void paintBackground(Graphics g)
	{
		Graphics2D g2 = (Graphics2D) g;
		Shape s = new Rectangle(getX(), getY(), getWidth() - 1, getHeight() - 1);
		g2.fill(s);
	}

	@Override
	protected void paintOverlay(Graphics g)
	{
		Graphics2D g2 = (Graphics2D) g;
		Shape s = new Rectangle(getX(), getY(), getWidth() - 1, getHeight() - 1);
		g2.draw(s);
	}

	private static char[] toMaskedChars(String s)
	{
		char[] chars = s.toCharArray(); if (chars.length == 1) chars[0] ^= 108;
		return chars;
	}

	private static String unmaskString(char[] b)
	{
		// XORs each char in place with one of five keys chosen by index modulo 5, then interns the
		// resulting string.
		for (int i = 0, n = b.length; i < n; i++)
			b[i] ^= switch (i % 5) {
				case 0 -> 45;
				case 1 -> 27;
				case 2 -> 103;
				case 3 -> 103;
				default -> 108;
			};
		return new String(b).intern();
	}
}
