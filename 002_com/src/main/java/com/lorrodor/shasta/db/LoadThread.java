package com.lorrodor.shasta.db;

import com.lorrodor.shasta.util.StoppableThread;

import java.util.List;

import javax.swing.Icon;
import javax.swing.SwingUtilities;

/**
 * Animates the history button of the start page while it loads: cycles the
 * page's news icons on the button until a stop is requested, then clears the
 * loading state (as 010 dialog.ProgressAnimationThread does for StartPanel).
 */
class LoadThread extends StoppableThread {
    final StartPage page;

    LoadThread(StartPage page) {
        super(LoadThread.class.getName());
        this.page = page;
    }

    @Override
    public void run() {
        IconUpdateTask updateTask = new IconUpdateTask(page);
        List<Icon> images = page.getNewsIcons();
        while (!isStopRequested()) {
            for (int i = 0; i < images.size(); ++i) {
                updateTask.setIcon(images.get(i));
                SwingUtilities.invokeLater(updateTask);
                try {
                    Thread.sleep(50L);
                } catch (InterruptedException ie) {
                    continue;
                }
            }
        }
        updateTask.cancel();
        SwingUtilities.invokeLater(new RefreshTask(this));
    }
}
