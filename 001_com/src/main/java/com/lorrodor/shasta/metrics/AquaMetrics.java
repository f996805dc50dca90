/*
 * Aqua look-and-feel metrics: a handful of insets, gaps and the default index are replaced, and
 * every other value, including both measured widths, comes from the base class.
 */
package com.lorrodor.shasta.metrics;

import java.awt.Insets;

public final class AquaMetrics extends LookAndFeelMetrics
{
    @Override
    public Insets getTooltipInsets()
    {
        return new Insets(6, 6, 6, 6);
    }

    @Override
    public Insets getPanelInsets()
    {
        return new Insets(14, 20, 20, 20);
    }

    @Override
    public Insets getTabInsets()
    {
        return new Insets(1, 10, 12, 10);
    }

    @Override
    public int getDefaultIndex()
    {
        return 75;
    }

    @Override
    public int getMenuIconGap()
    {
        return 6;
    }

    @Override
    public int getTabGap()
    {
        return 0;
    }
}
