/*
 * Draws status text on the Java splash screen and closes it. Both methods return at once when
 * there is no splash screen. Each drawStatus call wipes the whole surface and redraws every line,
 * so only the latest status remains visible.
 */
package com.lorrodor.shasta.ui3;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.SplashScreen;
import java.awt.geom.Rectangle2D;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.util.LoggerFactory;

import org.apache.log4j.Logger;

public class SplashScreenPainter
{
	// Texts are stored XOR-encoded and decoded when the class is loaded.
	private static final String[] strings = {
		decodeString(decodeChars("")), //$NON-NLS-1$
		decodeString(decodeChars("")), //$NON-NLS-1$
		decodeString(decodeChars("")), //$NON-NLS-1$
		decodeString(decodeChars("")) //$NON-NLS-1$
	};

	private static final Logger logger=LoggerFactory.getLogger(decodeString(decodeChars(""))); //$NON-NLS-1$

	private static final Color textColor = new Color(146, 150, 162);

	private static final Font textFont = new Font(strings[3], Font.PLAIN, 11);

	public static void closeSplash()
	{
		SplashScreen splash = SplashScreen.getSplashScreen();
		if (splash == null) return;
		splash.close();
	}

	public static void drawStatus(String str)
	{
		SplashScreen splash = SplashScreen.getSplashScreen();
		if (splash == null) return;

		Graphics2D g = splash.createGraphics();
		Dimension d = splash.getSize();

		// AlphaComposite.Clear makes the whole surface transparent. setPaintMode restores normal
		// drawing before any text is drawn.
		g.setComposite(AlphaComposite.Clear);
		g.fillRect(0, 0, d.width, d.height);
		g.setPaintMode();

		g.setColor(textColor);
		g.setFont(textFont);
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		FontMetrics fontMetrics = g.getFontMetrics();
		g.drawString(str, 16, 58 + fontMetrics.getAscent());

		str = strings[1] + Application.getInstance().getSuffix();
		Rectangle2D bounds = fontMetrics.getStringBounds(str, g);
		// Right-aligned with a 16 pixel margin: on a splash 400 wide, text 100 wide starts at 400
		// - (16 + 100) = 284.
		g.drawString(str, d.width - (16 + (int)bounds.getWidth()), 58 + fontMetrics.getAscent());

		// These two lines are drawn only when the application is enabled, each 13 pixels below the
		// one above, sharing the right margin.
		if (Application.getInstance().isEnabled())
		{
			str = strings[2] + Application.getInstance().getLevel();
			bounds = fontMetrics.getStringBounds(str, g);
			g.drawString(str, d.width - (16 + (int)bounds.getWidth()), 71 + fontMetrics.getAscent());
			String str2 = strings[0];
			bounds = fontMetrics.getStringBounds(str2, g);
			g.drawString(str2, d.width - (16 + (int)bounds.getWidth()), 84 + fontMetrics.getAscent());
		}

		// Copies the drawing onto the visible splash window. Until this call the new text is not
		// shown.
		splash.update();
	}

	/**
	 * XORs the array in place with a key chosen by index modulo 5: 'C', ']', '~', 'Q' and '|' for
	 * remainders 0 to 4. The result is interned.
	 */
	private static String decodeString(char chars[]) {
		int length = chars.length;

		int index = 0;
		while (length > index) {
			switch(index%5) {
			default: chars[index] ^= '|'; break;
			case 1: chars[index] ^= ']'; break;
			case 2: chars[index] ^= '~'; break;
			case 3: chars[index] ^= 'Q'; break;
			case 0: chars[index] ^= 'C'; break;
			}
			index += 1;
	    }

		String decoded = new String(chars);
		return decoded.intern();
	}

	/**
	 * A one-character input is XORed with '|' here, and decodeString then applies its index-0 key
	 * as well.
	 */
	private static char[] decodeChars(String encoded) {
		char chars[] = encoded.toCharArray();
		if(chars.length == 1) {
			chars[0] ^= '|';
		}
	    return chars;
	}
}
