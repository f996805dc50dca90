package com.lorrodor.shasta.action4;

import com.lorrodor.shasta.diagram.Page;

import java.awt.Color;

/**
 * The background colour a page has at the time the snapshot is taken.
 */
class ColorSnapshot
{
    private final Page page;
    private final Color background;

    ColorSnapshot( Page page )
    {
        this.page = page;
        this.background = page.getBackgroundColor();
    }

    public Page getPage()
    {
        return page;
    }

    public Color getBackground()
    {
        return background;
    }
}
