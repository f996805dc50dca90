/*
 * Reads the owner's event at run time, not construction, and passes it to its manager's fireEvent.
 */
package com.lorrodor.shasta.document;

class QueueRefreshTask implements Runnable
{
    final DocumentController owner;

    QueueRefreshTask(DocumentController owner)
    {
        this.owner = owner;
    }

    public void run()
    {
        owner.manager.fireEvent(owner.event);
    }
}
