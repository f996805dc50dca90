/*
 * Wraps one activation event as a Runnable that, when run, hands it to the activation manager's
 * listeners.
 */
package com.lorrodor.shasta.activation;

final class ActivateTask implements Runnable
{
    private ActivationEvent target;

    public ActivateTask(final ActivationEvent e) {
        this.target = e;
    }

    @Override
    public void run() {
        ActivationManager.getInstance().notifyListeners(this.target);
    }
}
