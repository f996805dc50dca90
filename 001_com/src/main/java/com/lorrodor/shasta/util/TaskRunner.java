/*
 * Runnable that calls its owner's onComplete hook when run.
 */
package com.lorrodor.shasta.util;

class TaskRunner implements Runnable
{
    final ThreadedTask owner;

    TaskRunner(final ThreadedTask owner)
    {
        this.owner = owner;
    }

    public void run()
    {
        this.owner.onComplete();
    }
}
