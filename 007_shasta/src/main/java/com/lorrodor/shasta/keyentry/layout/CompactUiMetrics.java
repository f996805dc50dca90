/*
 * Tighter spacing variant of UiMetrics that getInstance picks on Windows; it overrides only
 * insets, fixed height and gaps, and inherits fonts and all other sizes.
 */
package com.lorrodor.shasta.keyentry.layout;

import java.awt.Insets;

public class CompactUiMetrics extends UiMetrics {
    protected CompactUiMetrics() {
    }

    @Override
    public Insets getMenuInsets() {
        return new Insets(6, 6, 6, 6);
    }

    @Override
    public Insets getDialogInsets() {
        return new Insets(14, 11, 11, 11);
    }

    @Override
    public Insets getContentInsets() {
        return new Insets(1, 6, 8, 6);
    }

    @Override
    public int getFixedHeight() {
        // Replaces the base class's -1 with a concrete 75.
        return 75;
    }

    @Override
    public int getTitleGap() {
        return 6;
    }

    @Override
    public int getStatusGap() {
        return 0;
    }
}
