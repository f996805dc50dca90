package com.lorrodor.shasta.ui6;

final class ForwardingRunnable implements Runnable
{
    final ViewletLoadThread call;

    ForwardingRunnable( ViewletLoadThread call )
    {
        this.call = call;
    }

    @Override
    public void run()
    {
        // Hand the stored value to its target.
        call.source.showState( call.result );
    }
}
