/*
 * Runnable that passes the owner's dialog and the flag fixed at construction to
 * ErrorDialog.setBusy when run.
 */
package com.lorrodor.shasta.exception;

final class ScheduledCall implements Runnable {
    final boolean enabled;
    final Config owner;

    ScheduledCall(Config owner, boolean enabled) {
        this.owner = owner;
        this.enabled = enabled;
    }

    @Override
    public void run() {
        ErrorDialog.setBusy(owner.dialog, enabled);
    }
}
