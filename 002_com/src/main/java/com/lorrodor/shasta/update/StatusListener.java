package com.lorrodor.shasta.update;

import java.util.EventListener;

/**
 * Listener for the progress of the {@link Updater}'s download.
 */
public interface StatusListener extends EventListener {
    public void onEvent(StatusEvent event);
}
