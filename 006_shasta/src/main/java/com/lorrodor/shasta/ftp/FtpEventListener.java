package com.lorrodor.shasta.ftp;

import java.util.EventListener;

/**
 * Listens to events from the transfers and notifies of changes in the transfer
 * status.
 *
 */
public interface FtpEventListener extends EventListener {

    /**
     * Called to notify of an event.
     *
     * @param event the event associated with the notification
     */
    void onEvent(TransferEvent event);
}
