/*
 * Reports the size of the default screen and checks candidate window sizes against it and against
 * a fixed list of preset sizes. fitsScreen combines both checks, so a size must be no larger than
 * the screen and must also equal one of the presets.
 */
package com.lorrodor.shasta.util;

import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;

public class ScreenSizes {

  /** preset dimensions
  */
	private static final Dimension[] PRESET_SIZES = {
		new Dimension(640,480),
		new Dimension(800,600), 
		new Dimension(1024,768),
		new Dimension(1280,1024),
		new Dimension(1600,1200) 
	};

  /** default size
  */
  private static Dimension DEFAULT_SIZE = new Dimension(640,480);

  /** min size
  */
  private static Dimension MIN_SIZE = new Dimension(1,1);

  public static Dimension getScreenSize() {
		// Uses the bounds of the default screen device's default configuration only, so other
		// monitors are not considered.
		GraphicsEnvironment env = GraphicsEnvironment.getLocalGraphicsEnvironment();
		GraphicsDevice device = env.getDefaultScreenDevice();
		GraphicsConfiguration config = device.getDefaultConfiguration();
		
		int width = (int)config.getBounds().getWidth();
		int height = (int)config.getBounds().getHeight();
		return new Dimension(width,height);
	}

  public static Dimension getDefaultSize() {
    // Returns the same Dimension object on every call, so a change made to it is seen by every
    // later caller. getMinSize behaves the same way.
    return DEFAULT_SIZE;
  }

  public static Dimension getMinSize() {
    return MIN_SIZE;
  }

  public static boolean isOtherPlatform() {
		// True on every platform that QSystemUtilities reports as neither Linux nor Unix.
		return !QSystemUtilities.isLinux() && !QSystemUtilities.isUnix();
  }

  public static boolean fitsScreen(Dimension dimension) {
    Dimension screenSize = getScreenSize();
    // For example, on a 1280x1024 screen 1024x768 passes, while 1000x700 fails because it is not a
    // preset even though it fits.
    return dimension.width <= screenSize.width && dimension.height <= screenSize.height && isPresetSize(dimension);
  }

  public static boolean isPresetSize(Dimension dimension) {
	  for (int i = 0; i < PRESET_SIZES.length; i++) {
		  // Dimension.equals compares width and height, so any instance with matching values
		  // counts.
		  if (PRESET_SIZES[i].equals(dimension)) {
			  return true;
			}
		}
		return false;
  }
}
