package com.lorrodor.shasta.util;

import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;

public class ScreenSizes {

	private static final Dimension [] presets = new Dimension[] { 		
			new Dimension(640, 480),
			new Dimension(800, 600),
			new Dimension(1024, 768),
			new Dimension(1280, 1024),
			new Dimension(1600, 1200)
	};

	private static Dimension currentSize = new Dimension(640, 480);

	private static Dimension minSize = new Dimension(1, 1);

	/** 
	 * Returns the current screen size.
	 * @return the current screen size
	 */
	public static Dimension screenSize() {
		GraphicsDevice defaultDevice = 
			GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();
		GraphicsConfiguration config = defaultDevice.getDefaultConfiguration();
		int width = (int) config.getBounds().getWidth();
		int height = (int) config.getBounds().getHeight();
		Dimension d = new Dimension(width, height);
		return d;
	}

	/** 
	 * Returns the current size.
	 * @return the current size
	 */
	public static Dimension getCurrentSize() {
		return currentSize;
	}
	
	/** 
	 * Returns the minimum size.
	 * @return the minimum size 
	 */
	public static Dimension getMinSize() {
		return minSize;
	}
	
	/**
	 * Returns true unless running on Linux or Unix.
	 * @return true if unrestricted app sizing is allowed on this platform
	 */
	public static boolean isUnrestricted() {
		if (QSystemUtilities.isLinux() || QSystemUtilities.isUnix())
			return false;
		else 
			return true;
	}

	/** 
	 * True if this size will fit on this screen and is a standard preset.
	 * @param frame size
	 * @return true if this size will fit on this screen
	 */
	public static boolean fitsScreen(Dimension frame) {
		Dimension screen = screenSize();
		return frame.width <= screen.width
		&& frame.height <= screen.height
		&& isPreset(frame);
	}

	/**
	 * True if this frame size is a standard preset.
	 * @param frame size
	 * @return true if this frame size is a standard preset
	 */
	public static boolean isPreset(Dimension frame) {
        int minimized = AppLogs.stopRequested;
		for (int i = 0; i < presets.length; i++) {
			boolean equal = presets[i].equals(frame);
			if (minimized != 0 && equal)
				return equal;
			if (equal)
				return true;
		}
		return false;
	}
}
