/*
 * Runnable that, when run, unregisters the given ProgressPanel as a listener from both the
 * LoadManager and TaskManager singletons.
 */
package com.lorrodor.shasta.dialog4;

import com.lorrodor.shasta.flash.LoadManager;
import com.lorrodor.shasta.compat.TaskManager;

class DetachTask
    implements Runnable
{
    final ProgressPanel owner;

    DetachTask(ProgressPanel owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        LoadManager.getInstance().removeListener(owner);
        TaskManager.getInstance().removeListener(owner);
    }

}
