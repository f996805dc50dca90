/*
 * Runnable that replays a stored CopyEvent through its owner's fireEvent, which posts it via
 * SwingUtilities.invokeLater when off the event thread.
 */
package com.lorrodor.shasta.filecopy;

public class EventNotifier implements Runnable {

    private CopyEvent event;
    final AbstractFtpClient owner;

    public EventNotifier(AbstractFtpClient owner, CopyEvent event) {
        super();
        this.owner = owner;
        this.event = event;
    }

    public void run() {
        owner.fireEvent(event);
    }

}
