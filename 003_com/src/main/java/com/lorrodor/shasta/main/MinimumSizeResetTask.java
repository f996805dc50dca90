/*
 * Runnable that sets a resizable panel's minimum size to null, dropping any fixed minimum; the
 * host reference is stored, but run uses only the panel.
 */
package com.lorrodor.shasta.main;

import com.lorrodor.shasta.ui2.panel.ResizablePanel;

/**
 * Clears the minimum size of a panel.
 */
final class MinimumSizeResetTask implements Runnable {
    final MainHost mainHost;
    final ResizablePanel panel;

    MinimumSizeResetTask(MainHost mainHost, ResizablePanel panel) {
        this.mainHost = mainHost;
        this.panel = panel;
    }

    @Override
    public void run() {
        panel.setMinimumSize(null);
    }
}
