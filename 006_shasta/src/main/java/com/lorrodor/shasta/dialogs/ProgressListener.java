package com.lorrodor.shasta.dialogs;

import java.util.EventListener;

/**
 * Listener for notifications about progress of something like a download
 * 
 */
public interface ProgressListener extends EventListener
{
    /**
     * Method called when an event occurs
     * @param e the event
     */
    public void onProgress(StatusEvent e);
}
