package com.lorrodor.shasta.panels;

import javax.swing.Icon;

/**
 * Shows one frame of the start page's loading animation on its refresh button
 * (run on the event thread; as 010 dialog.IconUpdateTask / 002 db.IconUpdateTask).
 */
class IconUpdater implements Runnable {

    final StartPage owner;
    private Icon icon;
    private boolean finished;

    IconUpdater(StartPage owner, Icon icon) {
        this.owner = owner;
        this.icon = icon;
        finished = false;
    }

    public void setIcon(Icon icon) {
        this.icon = icon;
    }

    /** No frame is shown after this, even by tasks still queued. */
    public void reset() {
        finished = true;
    }

    @Override
    public void run() {
        if (!finished) {
            StartPage.getRefreshButton(owner).setIcon(icon);
        }
    }
}
