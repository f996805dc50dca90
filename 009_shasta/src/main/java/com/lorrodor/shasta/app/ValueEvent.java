/*
 * An event carrying its source plus one int value, fixed at construction with no setter.
 */
package com.lorrodor.shasta.app;

import java.util.EventObject;

public class ValueEvent extends EventObject {

    public static final int VALUE_ONE = 1;

    private int value;

    public ValueEvent(Object source, int value) {
        super(source);
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }

}
