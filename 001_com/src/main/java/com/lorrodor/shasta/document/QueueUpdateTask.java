/*
 * Reads the owner's event at run time, not construction, and passes it to its manager's
 * documentChanged.
 */
package com.lorrodor.shasta.document;

class QueueUpdateTask implements Runnable
{
    final DocumentController owner;

    QueueUpdateTask(DocumentController owner)
    {
        this.owner = owner;
    }

    public void run()
    {
        owner.manager.documentChanged(owner.event);
    }
}
