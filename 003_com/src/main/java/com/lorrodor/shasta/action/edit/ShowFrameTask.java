package com.lorrodor.shasta.action.edit;

import com.lorrodor.shasta.timeline.ZoomManager;

/**
 * Moves the time position to a frame of the running slide show, on the Swing event
 * thread (as 001 sound.IndexedRunnable).
 */
final class ShowFrameTask implements Runnable {

    private final int frame;

    ShowFrameTask(int frame) {
        this.frame = frame;
    }

    public void run() {
        ZoomManager.getInstance().setZoom(frame);
    }
}
