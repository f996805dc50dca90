/*
 * Marks the thread's host ImagePickerPanel as not playing, then refreshes its play display, in
 * that order.
 */
package com.lorrodor.shasta.ui4;

class PlaybackUpdater implements Runnable {
    final PlaybackThread thread;
    
    PlaybackUpdater(PlaybackThread thread) {
        this.thread = thread;
    }
    
    public void run() {
        ImagePickerPanel.setPlayingOf(thread.host, false);
        ImagePickerPanel.updatePlayOf(thread.host);
    }
}
