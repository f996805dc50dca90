package com.lorrodor.shasta.ftp;

/**
 * Used to notify FtpEventListener listeners of FTP events
 * asynchronously on the Swing thread for updating Swing components.
 */
public class EventNotifier implements Runnable {
    // The event to notify.
    private TransferEvent event;
    // The client for which the event is created.
    final BaseFtpClient owner;

    /**
     * Creates an event notifier for sending to all listeners of a client.
     *
     * @param owner the client whose listeners receive the event
     * @param event the event to send to the listeners
     */
    public EventNotifier(final BaseFtpClient owner, final TransferEvent event) {
        this.owner = owner;
        this.event = event;
    }

    /**
     * Runs the notifier.
     */
    @Override
    public void run() {
        owner.fireEvent(event);
    }
}
