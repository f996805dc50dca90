/*
 * Each StateEvent whose state equals 1 registers a fresh WorkerThread, built around this listener,
 * as a JVM shutdown hook, so repeated events add repeated hooks.
 */
package com.lorrodor.shasta.util;

import com.lorrodor.shasta.app.AppEventListener;
import com.lorrodor.shasta.app.StateEvent;

class ShutdownHookListener implements AppEventListener {
    
    /**
     * Process the application event
     */
    public void onEvent(StateEvent event) {
        if (event.getState() == 1) {
            Runtime.getRuntime().addShutdownHook(new WorkerThread(this));
        }
    }

}
