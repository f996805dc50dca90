package com.lorrodor.shasta.activation;

/**
 * Runnable that hands an activation to a progress panel.
 * 
 */
class ActivationTask implements Runnable {

    final ProgressPanel form;
    private QActivation activation;

    public ActivationTask(ProgressPanel form, QActivation activation) {
        this.form = form;
        this.activation = activation;
    }

    @Override
    public void run() {
        form.updateActivation(activation);
    }
}
