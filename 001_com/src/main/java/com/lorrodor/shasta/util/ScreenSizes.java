package com.lorrodor.shasta.util;

import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;

/**
 * Various methods for dealing with screen sizes.
 */
 
public final class ScreenSizes
{

    private static final Dimension[] standardSizes = 
    {
        new Dimension(640,480),
        new Dimension(800,600),
        new Dimension(1024,768),
        new Dimension(1280,1024),
        new Dimension(1600,1200)
    };

    private static Dimension defaultSize = new Dimension(640,480);
    private static Dimension minimumSize = new Dimension(1,1);

    /**
     * Returns the size of the default screen.
     * @return a dimension object specifying the screen size.
     */

    public static Dimension getScreenSize()
    {
        GraphicsEnvironment environ = GraphicsEnvironment.getLocalGraphicsEnvironment();
        GraphicsConfiguration config = environ.getDefaultScreenDevice().getDefaultConfiguration();
        int width = (int)config.getBounds().getWidth();
        int height = (int)config.getBounds().getHeight();
        return new Dimension(width, height);
    }

    /**
     * Returns the default size for the application window.
     */
     
    public static Dimension getDefaultSize()
    {
        return defaultSize;
    }

    /**
     * Returns the minimum default size for the application window.
     */
     
    public static Dimension getMinimumSize()
    {
        return minimumSize;
    }

    /**
     * Returns true if the current platform is neither Linux nor Solaris.
     */

    public static boolean isNotLinuxOrSolaris()
    {
        return !QSystemUtilities.isLinuxSystem() && !QSystemUtilities.isSolarisSystem();
    }


    /**
     * Returns true if the specified dimension will fit
     * on the destination screen and is a standard size.
     * @param size the size to check.
     * @return true if the size fits and is a standard size.
     */

    public static boolean fitsScreen(Dimension size)
    {
        Dimension screenSize = ScreenSizes.getScreenSize();
        boolean result = (size.width <= screenSize.width &&
            size.height <= screenSize.height && isStandardSize(size));

        return result;
    }

    /**
     * Returns true if the specified dimension equals one of the standard sizes.
     */
     
    public static boolean isStandardSize(Dimension size)
    {
      boolean markDebugger = LogFactory.DEBUG;

      for (int i = 0; i < standardSizes.length; i++)
      {
          boolean result = standardSizes[i].equals(size);
          if (markDebugger && result)
          {
              return result;
          }
          if (result)
          {
              return true;
          }

          if (markDebugger && result)
          {
              break;
          }
      }
      boolean result = false;
      return result;
    }

}
