package com.lorrodor.shasta.util;

import java.awt.Color;

/**
 * Colour helpers. view.CaptionNode draws its name in the light colour on a
 * dark fill and in the dark colour otherwise.
 */
public final class ColorUtil {

	private ColorUtil() {
	}

	/**
	 * @param color a colour
	 * @return whether the colour is dark, by its perceived brightness
	 *         (ITU-R BT.601 weights) lying below the middle of the range
	 */
	public static boolean isDark(Color color) {
		double brightness = 0.299 * color.getRed() + 0.587 * color.getGreen() + 0.114 * color.getBlue();
		return brightness < 128;
	}
}
