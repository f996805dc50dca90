/*
 * Wraps the owning loader's publish call as a Runnable, so it can be handed off and run later.
 */
package com.lorrodor.shasta.dialog4;

// Runs the loader's publish step.
//
class RefreshRunnable implements Runnable
{
    final UsageLoader owner;

    RefreshRunnable(UsageLoader owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        owner.publish();
    }
}
