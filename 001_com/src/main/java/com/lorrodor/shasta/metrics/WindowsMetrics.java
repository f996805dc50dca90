/*
 * Windows look-and-feel metrics: the same tooltip insets, default index and gaps as the Aqua
 * variant but narrower panel and tab insets, with everything else inherited.
 */
package com.lorrodor.shasta.metrics;

import java.awt.Insets;

public final class WindowsMetrics extends LookAndFeelMetrics
{
    /**
     * Running the base constructor measures the check box and radio button widths for this variant
     * as well.
     */
    protected WindowsMetrics()
    {
        super();
    }

    @Override
    public Insets getTooltipInsets()
    {
        return new Insets(6, 6, 6, 6);
    }

    @Override
    public Insets getPanelInsets()
    {
        return new Insets(14, 11, 11, 11);
    }

    @Override
    public Insets getTabInsets()
    {
        return new Insets(1, 6, 8, 6);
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
