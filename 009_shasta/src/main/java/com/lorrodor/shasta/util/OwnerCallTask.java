/*
 * Runnable that calls finish on its BackgroundTask when it runs.
 */
package com.lorrodor.shasta.util;

class OwnerCallTask implements Runnable
{

    OwnerCallTask (final BackgroundTask owner)
    {
        this.owner = owner;
    }

    public void run ()
    {
        owner.finish();
    }

    final BackgroundTask owner;
}
