package com.lorrodor.shasta.ui;


import com.lorrodor.shasta.util.StoppableThread;

import javax.swing.SwingUtilities;

/**
 * Schedules a heap usage update on the event thread every second.
 */
class RefreshThread extends StoppableThread {
    final StatusBar owner;
    private static final String NAME = "";

    public RefreshThread(StatusBar owner) {
        super(NAME);
        this.owner = owner;
    }

    public void run() {
        while (!isStopRequested()) {
            try {
                Thread.sleep(1000);
                SwingUtilities.invokeLater(new HeapUsageUpdater(this));
            } catch (Exception e) {
                // ignored, keep refreshing
            }
        }
    }

}
