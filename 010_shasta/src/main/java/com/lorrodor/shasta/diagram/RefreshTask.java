package com.lorrodor.shasta.diagram;

import com.lorrodor.shasta.document.DocumentController;

/**
 * Removes the owner from the document controller's listeners.
 */
class RefreshTask implements Runnable
{
    final ChangeListener2 owner;

    RefreshTask(ChangeListener2 owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        DocumentController.getInstance().removeListener(owner);
    }
}
