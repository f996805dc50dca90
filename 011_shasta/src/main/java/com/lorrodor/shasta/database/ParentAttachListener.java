/*
 * Runs a PollingThread for an AudioRecordingPanel only while the panel is inside a displayed
 * hierarchy. When the panel is added, any existing poller is stopped before a new one is stored
 * and started. When the panel is removed, playback and polling stop and the stored poller is
 * cleared.
 */
package com.lorrodor.shasta.database;

import com.lorrodor.shasta.ui2.AncestorListenerAdapter;

import javax.swing.event.AncestorEvent;

class ParentAttachListener extends AncestorListenerAdapter {

    final AudioRecordingPanel owner;

    ParentAttachListener(AudioRecordingPanel owner) {
        this.owner = owner;
    }

    @Override
    public void ancestorAdded(AncestorEvent e) {
        // Stopping first means a repeated add does not leave an earlier thread polling.
        stopTimer();
        AudioRecordingPanel.setStateListenerOf( owner, new PollingThread( owner ) );
        AudioRecordingPanel.getStateListenerOf( owner ).start();
    }

    @Override
    public void ancestorRemoved(AncestorEvent e) {
        AudioRecordingPanel.stopPlaybackOf( owner );
        stopTimer();
    }

    /**
     * Does nothing when no poller is set. Otherwise it stops polling and clears the field so later
     * checks see none.
     */
    private void stopTimer() {
        if( AudioRecordingPanel.getStateListenerOf(owner) != null ) {
            AudioRecordingPanel.getStateListenerOf(owner).stopPolling();
            AudioRecordingPanel.setStateListenerOf( owner, null );
        }
    }

}
