package com.lorrodor.shasta.events;

import java.util.EventObject;

/**
 * Indicates a change has been made to a mode.
 */
public class ModeEvent extends EventObject {
    /**
     * The mode this event is for
     */
    private Mode mode;

    /**
     * The selected value or null if none
     */
    private Object value;

    /**
     * @param source the source
     * @param mode the mode
     * @param value the selected value or null if none
     */
    public ModeEvent(Object source, Mode mode, Object value) {
        super(source);
        this.mode = mode;
        this.value = value;
    }

    /**
     * @return Current mode
     */
    public Mode getMode() {
        return mode;
    }

    /**
     * @return Selected value
     */
    public Object getValue() {
        return value;
    }
}
