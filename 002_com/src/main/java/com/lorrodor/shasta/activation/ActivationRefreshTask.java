package com.lorrodor.shasta.activation;

/**
 * Passes an activation event to the activation manager.
 */
class ActivationRefreshTask implements Runnable
{
    /** Properties */
    private ActivationEvent activation = null;

    /**
     * Constructor.
     *
     * @param activation the activation to post in the task.
     */
    public ActivationRefreshTask(ActivationEvent activation)
    {
        this.activation = activation;
    }

    /**
     * <p>Fires the event through the activation manager.</p>
     */
    @Override
    public void run()
    {
        ActivationManager.getInstance().notifyListeners(activation);
    }
}
