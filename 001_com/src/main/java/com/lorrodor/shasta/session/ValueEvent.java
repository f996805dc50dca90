package com.lorrodor.shasta.session;

import java.util.EventObject;

/**
 * An event carrying an object value and an integer kind.
 */
public final class ValueEvent extends EventObject {
    /** Kind used when the event carries no value. */
    public static final int KIND_NONE = 0;
    public static final int KIND_ACTIVE = 1;
    private Object value;
    private int kind;

    /**
     * Creates an event without a value.
     * 
     * @param source
     *                the origin of the event.
     */
    public ValueEvent(Object source) {
        super(source);
        value = null;
        kind = KIND_NONE;
    }

    /**
     * Creates an event carrying an object value.
     * 
     * @param source
     *                the origin of the event.
     * @param newValue
     *                value to pass as part of the event.
     * @param newKind
     *                type of the event.
     */
    public ValueEvent(Object source, Object newValue, int newKind) {
        super(source);
        value = newValue;
        kind = newKind;
    }

    /**
     * Gets the value carried by this event.
     * 
     * @return the value, or <tt>null</tt> if none was given.
     */
    public Object getValue() {
        return value;
    }

    /**
     * Returns the type of the event in <tt>int</tt>-format.
     * 
     * @return a value carrying type information.
     */
    public int getKind() {
        return kind;
    }
}
