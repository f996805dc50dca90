/*
 * Runnable whose run calls confirm on the owner held by the given DoubleClickAdapter.
 */
package com.lorrodor.shasta.ui2;

class DeferredRunner
    implements Runnable
{
    final DoubleClickAdapter owner;

    DeferredRunner(DoubleClickAdapter owner)
    {
        this.owner = owner;
    }

    public void run()
    {
    	owner.owner.confirm();
    }
}
