package com.lorrodor.shasta.ui3;

/** Runnable used to refresh GUI elements after the sequence has finished. */
class RefreshRunnable implements Runnable {
    final SequenceRunner runner;

    RefreshRunnable(SequenceRunner runner) {
        this.runner = runner;
    }

    @Override
    public void run() {
        SlidePlayer.setPlayingFlag(this.runner.player, false);
        SlidePlayer.updatePlayButton(this.runner.player);
    }
}
