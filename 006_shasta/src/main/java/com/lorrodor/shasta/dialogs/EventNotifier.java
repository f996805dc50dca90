/*
 * Runnable that carries one status event onto the Swing event thread and passes it to the
 * downloader's listeners.
 */
package com.lorrodor.shasta.dialogs;

class EventNotifier
    implements Runnable
{
    final ResourceDownloader owner;
    private StatusEvent event;

    public EventNotifier(ResourceDownloader owner, StatusEvent event)
    {
        this.owner = owner;
        this.event = event;

    }

    public void run()
    {
        ResourceDownloader.dispatchEvent(owner, event);
    }
}
