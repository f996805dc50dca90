/*
 * Reports screen and window size facts: the bounds of the default screen device, fixed default and
 * minimum sizes, and whether a size is one of five preset resolutions. fitsScreen accepts a size
 * only when it fits on screen and also exactly matches a preset. So 1000x700 fails even on a
 * 1920x1080 screen. isDesktopMode is false on Linux or SunOS as reported by Log.
 */
package com.lorrodor.shasta.util;

import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;

public class ScreenSizes
{
    private static final Dimension PRESET_SIZES[] = {
        new Dimension(640, 480), new Dimension(800, 600), new Dimension(1024, 768), new Dimension(1280, 1024), new Dimension(1600, 1200)
    };
    private static Dimension DEFAULT_SIZE;
    private static Dimension MINIMUM_SIZE;

    public ScreenSizes()
    {
    }

    public static Dimension getScreenSize()
    {
        // Only the default configuration of the default device is read, not the combined area of
        // several screens.
        GraphicsConfiguration config = GraphicsEnvironment.getLocalGraphicsEnvironment()
                .getDefaultScreenDevice().getDefaultConfiguration();
        Rectangle bounds = config.getBounds();
        int width = (int)bounds.getWidth();
        int height = (int)bounds.getHeight();
        return new Dimension(width, height);
    }

    public static Dimension getDefaultSize()
    {
        return DEFAULT_SIZE;
    }

    public static Dimension getMinimumSize()
    {
        return MINIMUM_SIZE;
    }

    public static boolean isDesktopMode()
    {
        if(Log.isLinux() || Log.isSunos())
            return false;
        else
            return true;
    }

    public static boolean fitsScreen(Dimension size)
    {
        Dimension screenSize = getScreenSize();
        return size.width <= screenSize.width && size.height <= screenSize.height && isPresetSize(size);
    }

    public static boolean isPresetSize(Dimension size)
    {
        Dimension presets[];
        int j = (presets = PRESET_SIZES).length;
        for(int i = 0; i < j; i++)
        {
            Dimension preset = presets[i];
            // Dimension.equals compares width and height exactly, so 800x601 is not a preset.
            if(preset.equals(size))
                return true;
        }

        return false;
    }

    static
    {
        // The getters hand out these same Dimension objects, so a caller that changes one changes
        // it for every later caller.
        DEFAULT_SIZE = new Dimension(640, 480);
        MINIMUM_SIZE = new Dimension(1, 1);
    }
}
