/*
 * A label whose height is pinned to a stored value in its preferred, minimum and maximum sizes, so
 * layouts can change only its width; the preferred width also gets 15 extra pixels.
 */
package com.lorrodor.shasta.selectionpanel;

import java.awt.Dimension;

import javax.swing.JLabel;

class FixedHeightLabel extends JLabel
{
    int height;

    public FixedHeightLabel(int height)
    {
        this(height, true);
    }

    public FixedHeightLabel(int height, boolean opaque)
    {
        setOpaque(opaque);
        this.height = height;
    }

    public Dimension getPreferredSize()
    {
        Dimension r = super.getPreferredSize();
        // Adds slack to the text's natural width, e.g. a natural width of 80 becomes 95.
        r.width += 15;
        r.height = height;
        return r;
    }

    public Dimension getMinimumSize()
    {
        Dimension r = super.getMinimumSize();
        r.height = height;
        return r;
    }

    public Dimension getMaximumSize()
    {
        Dimension r = super.getMaximumSize();
        r.height = height;
        return r;
    }

    /**
     * Returns the stored height, not the component's current bounds, so callers see the pinned
     * value even before layout.
     */
    public int getHeight()
    {
        return height;
    }

    /**
     * Only the stored value changes here; no revalidate is requested, so the new height reaches
     * the layout on the next layout pass.
     */
    public void setHeight(int height)
    {
        this.height = height;
    }

    public void setMinWidth(int minWidth)
    {
        // Only the width of this explicit minimum counts, because getMinimumSize replaces its
        // height with the stored height anyway.
        setMinimumSize(new Dimension(minWidth, height));
    }
}
