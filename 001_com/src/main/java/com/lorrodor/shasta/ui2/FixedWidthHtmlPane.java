/*
 * Keeps HtmlPane's content-driven preferred height but can pin the preferred width to a fixed
 * value that is set once at construction.
 */
package com.lorrodor.shasta.ui2;

import java.awt.Dimension;

final class FixedWidthHtmlPane extends HtmlPane
{
    final boolean fixedWidthEnabled;
    final int fixedWidth;

    FixedWidthHtmlPane(boolean fixedWidthEnabled, int fixedWidth)
    {
        this.fixedWidthEnabled = fixedWidthEnabled;
        this.fixedWidth = fixedWidth;
    }

    public Dimension getPreferredSize()
    {
        Dimension size = super.getPreferredSize();
        // Enabled with fixedWidth 300 and a natural size of 520x80, this returns 300x80; a
        // disabled flag or a zero width keeps 520.
        if (fixedWidthEnabled && fixedWidth != 0) size.width = fixedWidth;
        return size;
    }
}
