/*
 * An event that carries its source, an optional payload and an int type. The one-argument form
 * gives a null payload and TYPE_NONE; the other stores both values as given, with no check on
 * type.
 */
package com.lorrodor.shasta.app;

import java.util.EventObject;

public class StateEvent extends EventObject {

    public static final int TYPE_NONE = 0;
    public static final int TYPE_SET = 1;

    private Object payload;
    private int type;

    public StateEvent(Object source) {
        super(source);
        payload = null;
        type = TYPE_NONE;
    }

    public StateEvent(Object source, Object payload, int type) {
        super(source);
        this.payload = payload;
        this.type = type;
    }

    public Object getPayload() {
        return payload;
    }

    public int getType() {
        return type;
    }
}
