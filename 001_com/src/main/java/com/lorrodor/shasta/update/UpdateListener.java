/*
 * Callback contract, as a standard EventListener, for receiving ErrorEvent notifications.
 */
package com.lorrodor.shasta.update;

import java.util.EventListener;

public interface UpdateListener extends EventListener {
    public void onEvent(ErrorEvent event);
}
