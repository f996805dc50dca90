package com.lorrodor.shasta.dock;

import java.util.EventListener;

/**
 * Specifies the contract that must be fulfilled by classes responsible for monitoring and responding to state events.
 * 
 */
public interface StateListener extends EventListener {

    /**
     * Fired when the state of a draggable panel has changed.
     * @param event The state event that indicates how the state has changed.
     */
    void stateChanged(StateEvent event);
}
