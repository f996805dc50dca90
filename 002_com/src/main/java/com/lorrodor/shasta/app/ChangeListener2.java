package com.lorrodor.shasta.app;

import java.util.EventListener;

/**
 * Listener for the mode changes the {@link Application} notifies, such as its shutdown.
 */
public interface ChangeListener2 extends EventListener {
    void modeChanged(ModeEvent event);
}
