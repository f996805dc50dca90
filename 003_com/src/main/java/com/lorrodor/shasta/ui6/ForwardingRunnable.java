package com.lorrodor.shasta.ui6;

final class ForwardingRunnable implements Runnable
{
    final ForwardedCall call;

    ForwardingRunnable( ForwardedCall call )
    {
        this.call = call;
    }

    @Override
    public void run()
    {
        // Hand the stored value to its target.
        call.target.handle( call.value );
    }
}
