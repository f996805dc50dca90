package com.lorrodor.shasta.config;

import java.util.EventListener;

/**
 * Listener told by the EventDispatcher of each change of the current value(s).
 */
public interface DispatchListener extends EventListener
{
   void onEvent(ValueEvent event);
}
