/*
 * Moves keyboard focus to an ActivationKeyPanel's key field when run, reading the field through
 * that panel's static accessor.
 */
package com.lorrodor.shasta.activation;

final class FocusRunnable implements Runnable
{
    final ActivationKeyPanel panel;
    
    FocusRunnable(ActivationKeyPanel panel)
    {
        this.panel = panel;
    }
    
    @Override
    public void run()
    {
        ActivationKeyPanel.getKeyField(this.panel).requestFocus();
    }
}
