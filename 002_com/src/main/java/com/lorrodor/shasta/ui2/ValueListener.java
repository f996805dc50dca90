/*
 * Listener for value events, delivered to implementers through handle.
 */
package com.lorrodor.shasta.ui2;

import java.util.EventListener;

public interface ValueListener extends EventListener {
    void handle(ValueEvent e);
}
