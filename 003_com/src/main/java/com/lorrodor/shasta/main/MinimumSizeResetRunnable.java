/*
 * Runnable that sets a tabbed panel's minimum size to null, dropping any fixed minimum; the window
 * reference is stored, but run uses only the panel.
 */
package com.lorrodor.shasta.main;

import com.lorrodor.shasta.dock.TabbedPanel;

/**
 * Clears the minimum size of a panel.
 */
final class MinimumSizeResetRunnable implements Runnable {
    final MainWindow mainHost;
    final TabbedPanel panel;

    MinimumSizeResetRunnable(MainWindow mainHost, TabbedPanel panel) {
        this.mainHost = mainHost;
        this.panel = panel;
    }

    @Override
    public void run() {
        panel.setMinimumSize(null);
    }
}
