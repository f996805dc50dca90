/*
 * Links an AudioRecorderPanel's SearchContext worker to its place in the component tree. Adding
 * the panel replaces any worker with a freshly started one. Removing it stops the panel, then
 * cancels and clears the worker.
 */
package com.lorrodor.shasta.ui2;

import javax.swing.event.AncestorEvent;

class PanelAncestorListener extends AncestorListenerAdapter {

    private final AudioRecorderPanel sand;

    PanelAncestorListener(AudioRecorderPanel panel) {
        super();
        this.sand = panel;
    }

    @Override
    public void ancestorAdded(AncestorEvent event) {
        // Cancelling the old worker first keeps repeated add events from leaving earlier workers
        // running.
        releaseWorker();
        AudioRecorderPanel.setIndicatorOf(sand, new SearchContext(sand));
        AudioRecorderPanel.getIndicatorOf(sand).start();
    }

    @Override
    public void ancestorRemoved(AncestorEvent event) {
        AudioRecorderPanel.stopFrom(sand);
        releaseWorker();
    }

    private void releaseWorker() {
        if (AudioRecorderPanel.getIndicatorOf(sand) != null) {
            AudioRecorderPanel.getIndicatorOf(sand).cancel();
            AudioRecorderPanel.setIndicatorOf(sand, null);
        }
    }

}
