package com.lorrodor.shasta.util;

import com.lorrodor.shasta.export.ExportOptionsAction;

/**
 * A runnable that fires the shared action with a null event.
 */

class InvokeActionRunnable implements Runnable
{
    final ActionHost owner;

    InvokeActionRunnable( ActionHost owner ) {
        this.owner = owner;
    }

    public void    run()
    {
        ExportOptionsAction.instance.actionPerformed( null );
    }
}
