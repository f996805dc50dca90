package com.lorrodor.shasta.app;

import java.util.EventListener;

/**
 * Listener notified when the application exits.
 */
public interface ExitListener extends EventListener
{
    public void onApplicationExit(StateChangedEvent event);
}
