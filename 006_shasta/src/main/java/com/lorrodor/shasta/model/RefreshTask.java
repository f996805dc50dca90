/*
 * Runnable that, when run, removes the given UpdateObserver from the DocumentManager singleton's
 * listeners.
 */
package com.lorrodor.shasta.model;

import com.lorrodor.shasta.document.DocumentManager;

class RefreshTask implements Runnable
{
    final UpdateObserver owner;

    RefreshTask(UpdateObserver owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        DocumentManager.getInstance().removeListener(this.owner);
    }
}
