/*
 * Runs a plain activation for the request of the panel's ActivationDialog2 on a worker thread. It
 * passes the result back to the Swing event thread through ActivationResultUpdater.
 */
package com.lorrodor.shasta.activation;

import javax.swing.SwingUtilities;

class ActivationRefreshThread extends Thread {

    final ProgressActivationPanel owner;

    ActivationRefreshThread(ProgressActivationPanel owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        ActivationManager manager = ActivationManager.getInstance();
        QActivation activation = manager.activate(((ActivationDialog2)owner.owner).getRequest());
        SwingUtilities.invokeLater(new ActivationResultUpdater(owner, activation));
    }
}
