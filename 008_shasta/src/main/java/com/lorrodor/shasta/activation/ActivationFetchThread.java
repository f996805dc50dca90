package com.lorrodor.shasta.activation;

import javax.swing.SwingUtilities;

class ActivationFetchThread extends Thread {

    final ProgressActivationPanel owner;

    private ActivationFetchThread(ProgressActivationPanel owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        ActivationManager manager = ActivationManager.getInstance();
        QActivation activation = manager.fetchActivation(((ActivationDialog2)owner.owner).getRequest());
        SwingUtilities.invokeLater(new ActivationResultUpdater(owner, activation));
    }
}
