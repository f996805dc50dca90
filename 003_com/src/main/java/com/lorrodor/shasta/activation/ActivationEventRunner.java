/*
 * Wraps one ActivationEvent as a Runnable that, when run, hands it to the ActivationManager
 * singleton's notifyListeners.
 */
package com.lorrodor.shasta.activation;

class ActivationEventRunner implements Runnable
{

    private ActivationEvent target;

    public ActivationEventRunner(ActivationEvent event)
    {
        target = event;
    }

    @Override
    public void run()
    {
        ActivationManager.getInstance().notifyListeners(target);
    }

}
