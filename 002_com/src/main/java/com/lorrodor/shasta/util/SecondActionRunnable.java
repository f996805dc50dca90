/*
 * Runnable that calls RefreshAction.INSTANCE.actionPerformed with a null event;
 * CommandServer.refreshPanel queues it on the Swing event thread.
 */
package com.lorrodor.shasta.util;

import com.lorrodor.shasta.actions.refresh.RefreshAction;

class SecondActionRunnable implements Runnable
{
    final CommandServer owner;
    
    SecondActionRunnable( CommandServer owner )
    {
        this.owner = owner;
    }    
    
    public void run()
    {
        RefreshAction.INSTANCE.actionPerformed( null );
    }
}
