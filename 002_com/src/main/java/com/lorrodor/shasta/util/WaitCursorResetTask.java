/*
 * TimerTask that sets CursorUtil.waitCursor on the owning TimeoutCursorListener's component when
 * its timer fires.
 */
package com.lorrodor.shasta.util;

import java.util.TimerTask;

class WaitCursorResetTask extends TimerTask
{
    final TimeoutCursorListener owner;
    
    WaitCursorResetTask( TimeoutCursorListener owner )
    {
        this.owner = owner;
    }
     
    public void run()
    {
        owner.component.setCursor( CursorUtil.waitCursor );
    }
}
