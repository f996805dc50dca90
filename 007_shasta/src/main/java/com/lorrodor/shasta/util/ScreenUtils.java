package com.lorrodor.shasta.util;

import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;

/**
 * This class supports various screen utilities 
 */
public final class ScreenUtils {

	/**
	 * @return Dimension The screen size
	 */
	public static Dimension getScreenSize() {
		GraphicsConfiguration gc = GraphicsEnvironment.getLocalGraphicsEnvironment()
    		.getDefaultScreenDevice().getDefaultConfiguration();
	    int screenWidth = (int) gc.getBounds().getWidth(); 
	    int screenHeight = (int) gc.getBounds().getHeight(); 
	    return new Dimension(screenWidth, screenHeight);
	}
	
	/**
	 * @return Dimension The current size
	 */
	public static Dimension getCurrentSize() {
		return currentSize;
	}
	
	/**
	 * @return Dimension The minimum size
	 */
	public static Dimension getMinimumSize() {
		return minimumSize;
	}
	
	/**
	 * @return boolean Whether the application runs standalone
	 */
	public static boolean isStandalone() {
		return (!QSystemUtilities.isLinux() && !QSystemUtilities.isUnix());
	}
	
	/**
	 * @param size The size to check
	 * @return boolean Whether the size fits the screen
	 */
	public static boolean fitsScreen(Dimension size) {
		Dimension screenSize = getScreenSize();
		return (
				(size.width <= screenSize.width) && 
				(size.height <= screenSize.height) && 
				isSupportedSize(size)
			);
	}
	
	/**
	 * @param size The size to check
	 * @return boolean Whether the size is supported
	 */
	public static boolean isSupportedSize(Dimension size) {
		for (int ii = 0; ii < SUPPORTED_SIZES.length; ii++) {
			if (SUPPORTED_SIZES[ii].equals(size)) return true;
		}
		return false;
	}
	
	private final static Dimension[] SUPPORTED_SIZES = {
		new Dimension(640, 480),
		new Dimension(800, 600),
		new Dimension(1024, 768),
		new Dimension(1280, 1024),
		new Dimension(1600, 1200)
	};
	
	private static Dimension currentSize = new Dimension(640, 480);
	
	private static Dimension minimumSize = new Dimension(1, 1);
}
