package com.lorrodor.shasta.activation;

final class FocusRunnable implements Runnable
{
    final ActivationDialog panel;
    
    FocusRunnable(ActivationDialog panel)
    {
        this.panel = panel;
    }
    
    @Override
    public void run()
    {
        ActivationDialog.getKeyField(this.panel).requestFocus();
    }
}
