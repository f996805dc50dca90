package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.activation.QActivation;

/**
 * Task that passes an activation to the activation dialog.
 * 
 */
class ActivationTask implements Runnable {
    /**
     * Creates the task.
     * 
     * @param activationDialog
     *            the activation dialog
     * @param activation
     *            the activation
     */
    public ActivationTask(final AboutDialog activationDialog,
                          final QActivation activation) {
        owner = activationDialog;
        this.activation = activation;
    }

    /**
     * Activation method.
     */
    public void run() {
        owner.showActivation(activation);
    }

    /**
     * Controlled activation.
     */
    private QActivation activation;

    /**
     * Owner object.
     */
    final AboutDialog owner;
}
