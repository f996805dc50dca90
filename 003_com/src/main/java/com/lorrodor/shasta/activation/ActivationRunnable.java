/*
 * Carries a QActivation to an ActivationProgressPanel and hands it over in run, so the handoff
 * happens on whichever thread executes this task.
 */
package com.lorrodor.shasta.activation;

class ActivationRunnable implements Runnable
{
    private QActivation activation;
    final ActivationProgressPanel owner;
    
    public ActivationRunnable(ActivationProgressPanel owner, QActivation nextStep)
    {
        this.owner = owner;
        this.activation = nextStep;
    }
    
    @Override
    public void run()
    {
        this.owner.setActivation(this.activation);
    }
}
