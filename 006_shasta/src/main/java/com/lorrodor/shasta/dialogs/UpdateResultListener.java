/*
 * Handles the outcome of an automatic check: it waits out the start state, then unregisters itself
 * and, when updates were found, opens the download dialog.
 */
package com.lorrodor.shasta.dialogs;

class UpdateResultListener implements RunListener {
    final UpdateChecker owner;

    UpdateResultListener(UpdateChecker owner) {
        this.owner = owner;
    }

    @Override
    public void stateChanged(ErrorEvent event) {
        int state = event.getState();
        // Any state other than 1 ends a run, so the listener detaches itself here.
        if (state != 1) {
            this.owner.removeListener(this);
            if (state == 3) {
                ResourceDownloader.getInstance().showDialog(event.getHandler());
            }
        }

    }
}
