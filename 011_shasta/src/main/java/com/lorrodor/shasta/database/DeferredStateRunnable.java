/*
 * Refreshes the owning polling thread's panel on each run: the recording display when its state is
 * 4, the playback display while its clip is active, otherwise stops that panel's playback.
 */
package com.lorrodor.shasta.database;

class DeferredStateRunnable implements Runnable {
    final AudioRecordingPanel target;

    final PollingThread owner;

    DeferredStateRunnable(PollingThread owner, AudioRecordingPanel target) {
        this.owner = owner;

        this.target = target;
    }

    public void run() {
        if (AudioRecordingPanel.getStateOf(owner.panel) == 0x4) {
            owner.panel.updateRecordingDisplay();
        } else if (AudioRecordingPanel.getClipOf(owner.panel).isActive()) {
            owner.panel.updatePlaybackDisplay();
        } else
            AudioRecordingPanel.stopPlaybackOf(owner.panel);
    }
}
