package com.lorrodor.shasta.activation;

class ActivationRunner implements Runnable
{

    private ActivationEvent target;

    public ActivationRunner(ActivationEvent event)
    {
        target = event;
    }

    @Override
    public void run()
    {
        ActivationManager.getInstance().notifyListeners(target);
    }

}
