package com.lorrodor.shasta.ui3;

/** Runnable used to refresh GUI elements after the sequence has finished. */
class RefreshRunnable implements Runnable {
    final SequenceRunner runner;

    RefreshRunnable(SequenceRunner runner) {
        this.runner = runner;
    }

    @Override
    public void run() {
        ImageListPanel.setPlayingFlag(this.runner.player, false);
        ImageListPanel.updatePlayButton(this.runner.player);
    }
}
