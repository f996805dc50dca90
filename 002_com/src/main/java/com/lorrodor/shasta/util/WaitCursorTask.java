/*
 * TimerTask that sets CursorUtil.waitCursor on the owning TimedCursorListener's component when its
 * timer fires.
 */
package com.lorrodor.shasta.util;

import java.util.TimerTask;

class WaitCursorTask extends TimerTask
{
    final TimedCursorListener owner;
    
    WaitCursorTask( TimedCursorListener owner )
    {
        this.owner = owner;
    }
     
    public void run()
    {
        owner.component.setCursor( CursorUtil.waitCursor );
    }
}
