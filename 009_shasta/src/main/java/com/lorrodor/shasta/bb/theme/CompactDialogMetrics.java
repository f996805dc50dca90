package com.lorrodor.shasta.bb.theme;

import java.awt.Insets;

/**
 * Metrics class with differing characteristics from the base class,
 * used on Windows platforms.  For example, it has smaller margins
 * and closer components.
 */
public class CompactDialogMetrics extends com.lorrodor.shasta.bb.theme.DialogMetrics {
    protected CompactDialogMetrics() {
        super();
    }

    @Override
    public java.awt.Insets getTitleInsets() {
        return new java.awt.Insets(6, 6, 6, 6);
    }

    @Override
    public java.awt.Insets getPanelInsets() {
        return new java.awt.Insets(14, 11, 11, 11);
    }

    @Override
    public java.awt.Insets getButtonInsets() {
        return new java.awt.Insets(1, 6, 8, 6);
    }

    @Override
    public int getDefaultWidth() {
        return 75;
    }

    @Override
    public int getTextGap() {
        return 6;
    }

    @Override
    public int getLabelGap() {
        return 0;
    }
}
