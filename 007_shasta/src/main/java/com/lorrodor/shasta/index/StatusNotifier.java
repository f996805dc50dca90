/*
 * Runnable holding one UpdateEvent; UpdateChecker queues it with SwingUtilities.invokeLater, and
 * run passes the event to that checker's listeners.
 */
package com.lorrodor.shasta.index;

class StatusNotifier implements Runnable {
    public StatusNotifier(UpdateChecker owner, UpdateEvent us) {
        this.owner = owner;
        status = us;
    }

    public void run() {
        UpdateChecker.dispatchStatus(owner, status);
    }

    final UpdateChecker owner;

    private UpdateEvent status;
}
