/*
 * Draws a rectangular widget: the body is filled and the overlay outlined within the widget's
 * position and size. Both class names come from the XOR helpers below when the class loads, and
 * the display name is then looked up through QResourceManager.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

public class RectWidget extends PortedShape {

	public static final String typeName = xorCharsToString(toXorChars(""));
	public static final String displayName = QResourceManager.getInstance().getString(xorCharsToString(toXorChars("")));;


	@Override
	public String getClassName() {
		return typeName;
	}
	
	@Override
	public String getDefaultName() {
		return displayName;
	}
	
	/**
	 * Paint only concrete shape.
	 */
	@Override
	protected void paintBody(Graphics g) {
		Graphics2D g2 = (Graphics2D) g;
		// Width and height are cut by one so the shape ends on the last pixel inside the bounds; a
		// 10x5 widget covers x through x+9 and y through y+4.
		g2.fill( new java.awt.Rectangle(getPosX(), getPosY(), 
				                        getWidth() - 1, getHeight() - 1) );
	}

	/**
	 * Paint overlay.
	 */
	@Override
	protected void paintOverlay(Graphics g) {
		Graphics2D g2 = (Graphics2D) g;
		// An outlined Rectangle of width w touches w+1 pixel columns, so the minus one keeps the
		// stroke inside the widget's bounds.
		g2.draw( new java.awt.Rectangle(getPosX(), getPosY(), 
				                         getWidth() - 1, getHeight() - 1) );
	}
	
	// First step of decoding a scrambled string constant.
	private static char[] toXorChars(String s) {
		char[] c = s.toCharArray();
		// Only a one-char input gets this extra XOR; it then gets the index-0 key as well.
		if(c.length == 1)
			c[0] ^= 0x7;
		return c;
	}
	// Second step: XORs each char with a rotating key and interns the result.
	private static String xorCharsToString(char[] c) {
		for(int i = 0, n = c.length; i < n; ++i) {
			// The key repeats every five chars: index 7 gives 7%5 = 2, so key 0x12.
			switch(i%5) {
			case 0: c[i] ^= 0x2; break;
			case 1: c[i] ^= 0x1c; break;
			case 2: c[i] ^= 0x12; break;
			case 3: c[i] ^= 0x5; break;
			default: c[i] ^= 0x7; break;
			}
		}
		return new String(c).intern();
	}
	
}
