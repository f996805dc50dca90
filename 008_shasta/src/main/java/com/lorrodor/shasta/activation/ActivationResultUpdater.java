package com.lorrodor.shasta.activation;

/**
 * Runnable handing the activation a worker thread got to its progress panel
 * (on the event thread), as 001 ActivationRunner does for ProgressPanel.
 */
class ActivationResultUpdater implements Runnable {

    final ProgressActivationPanel owner;

    private QActivation activation;

    ActivationResultUpdater(ProgressActivationPanel owner, QActivation activation) {
        this.owner = owner;
        this.activation = activation;
    }

    @Override
    public void run() {
        owner.onActivationChanged(activation);
    }
}
