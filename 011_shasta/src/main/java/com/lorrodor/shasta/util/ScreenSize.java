package com.lorrodor.shasta.util;

import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;

/** A collection of utility methods for dealing with screen sizes. */
public class ScreenSize {

  /**
   * Finds the screen dimensions of the default screen device.
   */
  public static Dimension getScreenSize() {
    GraphicsConfiguration gc = GraphicsEnvironment.getLocalGraphicsEnvironment()
        .getDefaultScreenDevice().getDefaultConfiguration();
    int w = (int) gc.getBounds().getWidth();
    int h = (int) gc.getBounds().getHeight();
    return new Dimension(w, h);
  }

  /** A standard size of 640x480. */
  public static Dimension getDefaultSize() { return defaultSize; }

  /**
   * A minimal size of 1x1.
   */
  public static Dimension getTinySize() { return tinySize; }

  /**
   * Returns false when running on Linux or Solaris and true otherwise.
   */
  public static boolean isStandardDisplay() {
    if( Platform.isLinux() || Platform.isSolaris()) {
      return false;
    } else {
      return true;
    }
  }

  /**
   * Determines if a given size will fit on the current display
   * and is one of a preset list of sizes:
   * 640x480, 800x600, 1024x768, 1280x1024, 1600x1200.
   */
  public static boolean fitsScreen( Dimension size ) {
    Dimension screenSize = getScreenSize();
    return size.width <= screenSize.width
      && size.height <= screenSize.height
      && isPresetSize(size);
  }

  /**
   * Determines if this is one of a preset list of sizes:
   * 640x480, 800x600, 1024x768, 1280x1024, 1600x1200.
   */
  public static boolean isPresetSize( Dimension size ) {
    for( int i=0; i<presetSizes.length; i++ ) {
      if( presetSizes[i].equals( size )) { return true; }
    }
    return false;
  }


  private static final Dimension[] presetSizes =
    new Dimension[] {
      new Dimension( 640, 480), new Dimension( 800, 600),
      new Dimension(1024, 768), new Dimension(1280, 1024),
      new Dimension(1600,1200) };
  private static Dimension defaultSize = new Dimension( 640, 480);
  private static Dimension tinySize = new Dimension( 1, 1);
}
