/*
 * A Runnable that, when run, passes its one stored ActivationEvent to ActivationManager's
 * notifyListeners.
 */
package com.lorrodor.shasta.activation;

class ActivationRunnable implements Runnable
{
    private ActivationEvent handler;

    public ActivationRunnable(ActivationEvent handler)
    {
        this.handler = handler;
    }

    @Override
    public void run()
    {
        ActivationManager.getInstance().notifyListeners(this.handler);
    }
}
