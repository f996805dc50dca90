package com.lorrodor.shasta.database;

class DeferredStateRunnable implements Runnable {
    final AudioRecordingPanel target;

    final PollingThread owner;

    DeferredStateRunnable(PollingThread owner, AudioRecordingPanel target) {
        this.owner = owner;

        this.target = target;
    }

    public void run() {
        if (AudioRecordingPanel.getStateOf(owner.host) == 0x4) {
            owner.host.finishRecording();
        } else if (AudioRecordingPanel.getClipOf(owner.host).isActive()) {
            owner.host.stopClip();
        } else
            AudioRecordingPanel.stopPlaybackOf(owner.host);
    }
}
