package com.lorrodor.shasta.style;

import java.awt.Insets;

/**
 * Compact layout metrics used on Windows (as 002 laf.CompactThemeMetrics / 001 metrics.WindowsMetrics).
 */
public class WindowsLayoutMetrics extends LayoutMetrics {

    protected WindowsLayoutMetrics() {
    }

    @Override
    public Insets getTableInsets() {
        return new Insets(6, 6, 6, 6);
    }

    @Override
    public Insets getContentInsets() {
        return new Insets(14, 11, 11, 11);
    }

    @Override
    public Insets getGroupInsets() {
        return new Insets(1, 6, 8, 6);
    }

    /**
     * Fixed height of a dialog: 75 under the compact look.
     */
    @Override
    public int getUnsetValue() {
        return 75;
    }

    @Override
    public int getMenuGap() {
        return 6;
    }

    @Override
    public int getTitleGap() {
        return 0;
    }
}
