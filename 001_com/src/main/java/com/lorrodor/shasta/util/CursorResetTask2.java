/*
 * Timer task that, when run, sets the owner's component to the wait cursor held in CursorUtils.
 */
package com.lorrodor.shasta.util;

import java.util.TimerTask;

class CursorResetTask2
    extends TimerTask
{
    final WindowHolder owner;

    CursorResetTask2(WindowHolder owner)
    {
        this.owner=owner;
    }

    @Override
    public void run()
    {
        owner.component.setCursor(CursorUtils.waitCursor);
    }
}
