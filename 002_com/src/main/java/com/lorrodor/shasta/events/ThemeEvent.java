/*
 * Event that carries a single float factor alongside its source, fixed at construction.
 */
package com.lorrodor.shasta.events;

import java.util.EventObject;

public class ThemeEvent extends EventObject {
    private float factor;

    public ThemeEvent(Object source, float factor) {
        super(source);
        this.factor = factor;
    }

    public float getFactor() {
        return factor;
    }
}
