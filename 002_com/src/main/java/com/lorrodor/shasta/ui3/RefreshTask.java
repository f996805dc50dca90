/*
 * Runs approve() on the owner field of the DoubleClickAdapter it was built with, as a Runnable.
 */
package com.lorrodor.shasta.ui3;

class RefreshTask
    implements Runnable
{

    RefreshTask(DoubleClickAdapter doubleclickadapter)
    {
        owner = doubleclickadapter;
    }

    @Override
    public void run()
    {
        owner.owner.approve();
    }

    final DoubleClickAdapter owner;
}
