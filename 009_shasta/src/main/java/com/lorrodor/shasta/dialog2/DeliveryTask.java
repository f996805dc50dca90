/*
 * Runnable holding one DialogEvent and its owning Flags; running it hands both to Flags.dispatch.
 */
package com.lorrodor.shasta.dialog2;

class DeliveryTask
    implements Runnable
{

    public void run()
    {
        Flags.dispatch(owner, event);
    }

    public DeliveryTask(Flags task, DialogEvent event)
    {
        this.owner = task;
        this.event = event;
    }

    private DialogEvent event;

    final Flags owner;
}
