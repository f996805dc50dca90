/*
 * Event with a source, an optional payload and an integer kind; the one-argument constructor
 * leaves the payload null and the kind at KIND_NONE, and the three-argument one stores both values
 * unchecked.
 */
package com.lorrodor.shasta.app;

import java.util.EventObject;

public class ValueEvent extends EventObject {
    public static final int KIND_NONE = 0;
    public static final int KIND_ITEM = 1;
    private Object value;
    private int kind;

    public ValueEvent(final Object o) {
        super(o);
        this.value = null;
        this.kind = 0;
    }

    public ValueEvent(final Object o, final Object value, final int kind) {
        super(o);
        this.value = value;
        this.kind = kind;
    }

    public Object getValue() {
        return this.value;
    }

    public int getKind() {
        return this.kind;
    }
}
