/*
 * Carries an event source and an integer type code; ProjectRegistry reloads its projects only when
 * the code equals TYPE_CHANGED.
 */
package com.lorrodor.shasta.app;

import java.util.EventObject;

public class StateChangedEvent extends EventObject {
    public static final int TYPE_CHANGED = 1;
    private int type;

    public StateChangedEvent(final Object o, final int type) {
        super(o);
        this.type = type;
    }

    public int getType() {
        return this.type;
    }
}
