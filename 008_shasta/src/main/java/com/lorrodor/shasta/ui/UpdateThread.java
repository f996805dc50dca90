/*
 * Until a stop is requested, wakes every 400 ms and queues one shared text updater on the Swing
 * event thread for its shortcut field.
 */
package com.lorrodor.shasta.ui;

import com.lorrodor.shasta.ui2.ShortcutField;

import com.lorrodor.shasta.util.StoppableThread;

import javax.swing.SwingUtilities;

/**
 * Refreshes the component at regular time intervals.
 */
class UpdateThread extends StoppableThread {
    private static final String NAME = "";

    final ShortcutField owner;

    public UpdateThread(ShortcutField owner) {
        super(NAME);
        this.owner = owner;
    }

    public void run() {
        TextUpdater updater = new TextUpdater(owner);
        while (!isStopRequested()) {
            try {
                Thread.sleep(400);
            } catch (InterruptedException e) {
                // ignored, the update is still scheduled
            }
            SwingUtilities.invokeLater(updater);
        }
        // Cancelling after the loop makes any still-queued run clear the hint instead of toggling
        // it.
        updater.cancel();
    }
}
