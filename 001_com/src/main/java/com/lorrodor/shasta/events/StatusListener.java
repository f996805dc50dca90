/*
 * Callback interface through which OperationManager delivers each TaskEvent to registered
 * listeners.
 */
package com.lorrodor.shasta.events;

import java.util.EventListener;

/**
 * Status change listener.
 *
 */
public interface StatusListener extends EventListener {
    public void statusChanged(TaskEvent event);
}
