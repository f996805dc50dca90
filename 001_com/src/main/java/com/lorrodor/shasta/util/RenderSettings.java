/*
 * Mutable holder of render options: an int quality, a Dimension size, int margin and padding, and
 * eleven boolean effect flags, each read and written through a plain getter and setter with no
 * checks or side effects.
 */
package com.lorrodor.shasta.util;

import java.awt.Dimension;

/**
 * Settings to use to render an assets.
 */

public final class RenderSettings
{
    
    /**
     * No range is enforced; quality keeps whatever int is set, negatives included, and is 0 on a
     * fresh instance.
     */
    private int quality;
    /**
     * Null until setSize is called, so callers of getSize must handle null.
     */
    private Dimension size;
    /**
     * Every flag starts false and changes only through its own setter; none depends on another.
     */
    private boolean cropped;
    private boolean rotated;
    private boolean dithered;
    private boolean sharpened;
    private boolean inverted;
    private boolean bordered;
    private boolean blurred;
    private boolean mirrored;
    private boolean tinted;
    private boolean smoothed;
    /**
     * Margin and padding start at 0 and accept any int; nothing here ties them to size.
     */
    private int margin;
    private int padding;
    private boolean embossed;
    
    /**
     * Returns the quality setting.
     */

    public int getQuality()
    {
        return this.quality;
    }
    
    public void setQuality(int quality)
    {
        this.quality = quality;
    }
    
    /**
     * Returns the stored Dimension itself, so changing its width or height changes these settings
     * too.
     */
    public Dimension getSize()
    {
        return this.size;
    }
    
    /**
     * Keeps the caller's Dimension by reference, without copying; null is accepted.
     */
    public void setSize(Dimension size)
    {
        this.size=size;
    }
    
    
    public boolean isRotated()
    {
        return this.rotated;
    }
    
    
    public void setRotated(boolean rotated)
    {
        this.rotated = rotated;
    }
    
    
    public boolean isCropped()
    {
        return this.cropped;
    }
    
    
    public void setCropped(boolean cropped)
    {
        this.cropped = cropped;
    }
    
    
    public boolean isDithered()
    {
        return this.dithered;
    }
    
    
    public void setDithered(boolean dithered)
    {
        this.dithered = dithered;
    }

    
    public boolean isSharpened()
    {
        return this.sharpened;
    }
    
    
    public void setSharpened(boolean sharpened)
    {
        this.sharpened = sharpened;
    }
    
    
    public boolean isInverted()
    {
        return this.inverted;
    }
    
    
    public void setInverted(boolean inverted)
    {
        this.inverted = inverted;
    }
    
    
    public boolean isBordered()
    {
        return this.bordered;
    }
    
    
    public void setBordered(boolean bordered)
    {
        this.bordered = bordered;
    }
    
    
    public void setSmoothed(boolean smoothed)
    {
        this.smoothed = smoothed;
    }

    
    public boolean isSmoothed()
    {
        return this.smoothed;
    }
    
    
    public void setBlurred(boolean blurred)
    {
        this.blurred = blurred;
    }

    
    public boolean isBlurred()
    {
        return this.blurred;
    }
    
    
    public void setTinted(boolean tinted)
    {
        this.tinted = tinted;
    }

    
    public boolean isTinted()
    {
        return this.tinted;
    }
    
    
    public void setMirrored(boolean mirrored)
    {
        this.mirrored = mirrored;
    }

    
    public boolean isMirrored()
    {
        return this.mirrored;
    }
    
    
    public void setEmbossed(boolean embossed)
    {
        this.embossed = embossed;
    }

    
    public boolean isEmbossed()
    {
        return this.embossed;
    }
    
    
    public void setMargin(int margin)
    {
        this.margin = margin;
    }
    
    
    public int getMargin()
    {
        return this.margin;
    }
    
    
    /**
     * Padding is stored apart from margin; setting one leaves the other unchanged.
     */
    public void setPadding(int padding)
    {
        this.padding = padding;
    }
    
    
    public int getPadding()
    {
        return this.padding;
    }
    
}
