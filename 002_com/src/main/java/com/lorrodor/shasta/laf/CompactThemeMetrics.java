package com.lorrodor.shasta.laf;

import java.awt.Insets;

public class CompactThemeMetrics extends ThemeMetrics
{
    protected CompactThemeMetrics()
    {
    }

    @Override
    public Insets getFrameInsets()
    {
        return new Insets(6, 6, 6, 6);
    }

    /**
     * Get the inside margin for group panels that have a border with a text string inside
     * of them and components inside of that.
     * @return Inside margin for grouped components.
     */

    @Override
    public Insets getGroupInsets()
    {
        return new Insets(14, 11, 11, 11);
    }

    /**
     * Get the inside margin for dialogs.
     * @return Inside margin for dialogs.
     */

    @Override
    public Insets getDialogInsets()
    {
        return new Insets(1, 6, 8, 6);
    }

    /**
     * Get the fixed number of pixels in height for a dialog.  Under compact, this is 75.
     * @return Fixed height number.
     */

     @Override
     public int getFixedHeight()
     {
         return 75;
     }

     /**
      * Get the standard spacing between a title and a component.
      * @return Title/component spacing.
      */

     @Override
     public int getTitleGap()
     {
         return 6;
     }

     @Override
     public int getVerticalGap()
     {
         return 0;
     }
}
