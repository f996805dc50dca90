package com.lorrodor.shasta.ui2;

import com.lorrodor.shasta.util.StoppableThread;

import javax.swing.SwingUtilities;

class ShortcutRefreshThread extends StoppableThread {

    ShortcutRefreshThread(ShortcutField shortcutField) {
        super(threadName);
        owner = shortcutField;
    }

    /**
     * Until the thread is stopped, repeatedly schedules a hint update
     * on the event thread.
     */
    @Override
    public void run() {
        HintUpdater hintUpdater = new HintUpdater(owner);
        while (!isStopRequested()) {
            // Wait a while and then try update the GUI from the event thread
            try {
                Thread.sleep(400);
            } catch (InterruptedException e) {
            }
            SwingUtilities.invokeLater(hintUpdater);
        }
        // Any update still pending clears the hint instead
        hintUpdater.cancel();
    }

    final ShortcutField owner;

    private static final String threadName = "".intern();

}
