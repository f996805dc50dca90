package com.lorrodor.shasta.ui2;

import com.lorrodor.shasta.util.StoppableThread;

import javax.swing.SwingUtilities;

/**
 * A thread that, until it is stopped, schedules a MemoryUsageTask
 * on the event thread every second.
 */
class MemoryUpdateThread extends StoppableThread {

    MemoryUpdateThread(StatusBar statusBar) {
        super(threadName);
        owner = statusBar;
    }

    @Override
    public void run() {
        while (!isStopRequested()) {
            try {
                sleep(1000);
                SwingUtilities.invokeLater(new MemoryUsageTask(this));
            } catch (Exception e) {
            }
        }
    }

    final StatusBar owner;

    private static final String threadName = "".intern();

}
