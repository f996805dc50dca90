package com.lorrodor.shasta.app;

import java.util.EventListener;

/**
 * This interface defines the application event listener. In order to recieve events that occur within the application,
 * a listener must implement this interface.
 */
public interface AppEventListener extends EventListener
{
    void onEvent(StateEvent event);
}
