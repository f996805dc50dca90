/*
 * Runnable that Updater posts with SwingUtilities.invokeLater, so each ProgressEvent reaches the
 * registered listeners on the Swing event thread.
 */
package com.lorrodor.shasta.update;

final class DispatchTask implements Runnable {

    private ProgressEvent event;
    final Updater owner;

    public DispatchTask(Updater updater, ProgressEvent event) {
        owner = updater;
        this.event = event;
    }

    public void run() {
        Updater.dispatchEvent(owner, event);
    }
}
