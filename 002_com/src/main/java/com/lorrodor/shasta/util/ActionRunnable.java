/*
 * Runnable that calls ClearCacheAction.INSTANCE.actionPerformed with a null event;
 * CommandServer.hidePanel queues it on the Swing event thread.
 */
package com.lorrodor.shasta.util;

import com.lorrodor.shasta.action5.ClearCacheAction;

class ActionRunnable implements Runnable
{
    final CommandServer owner;

    ActionRunnable( CommandServer owner )
    {
        this.owner = owner;
    }
    
    public void run()
    {
        ClearCacheAction.INSTANCE.actionPerformed( null );
    }
}
