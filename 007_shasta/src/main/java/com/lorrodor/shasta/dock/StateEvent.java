package com.lorrodor.shasta.dock;

import java.util.EventObject;

/**
 * Represents an event emitted from a draggable panel, notifying listeners that the panel's state has changed.
 * 
 */
public final class StateEvent extends EventObject {

    /**
     * The unique version identifier for this class.
     */
    private static final long serialVersionUID = -365421375797109173L;

    /**
     * State defining constant representing an emitted draggable panel's mouse click event.
     */
    public static final int STATE_FIRST = 0;

    /**
     * State defining constant representing an emitted draggable panel button press event.
     */
    public static final int STATE_SECOND = 1;
    
    /**
     * A numeric value indicating the state carried by this event.
     */
    private int state;

    /**
     * Constructs and initializes the state event with the specified source object.
     * @param source The panel that fired the state change.
     * @param state The numeric value of the state change.
     */
    public StateEvent(DraggablePanel source, int state) {
        super(source);
        this.state = state;
    }

    /**
     * Retrieves the state carried by this event.
     * @return A numeric value indicating the state.
     */
    public int getState() {
        return state;
    }

    /**
     * Sets the state carried by this event.
     * @param state A numeric value indicating the state.
     */
    public void setState(int state) {
        this.state = state;
    }
}
