/*
 * Event object carrying an arbitrary Object value next to its source. The value is kept as passed,
 * may be null, and reaches listeners through valueChanged.
 */
package com.lorrodor.shasta.events;

import java.util.EventObject;

/*

 Event containing value data

*/

public class ValueEvent extends EventObject {

    //------------------------------------------------------------
    // data fields

    private Object value;

    //------------------------------------------------------------
    // methods

    //----------------------------------------
    public ValueEvent(Object source, Object value) {
        super(source);

        this.value = value;
    }

    //----------------------------------------
    public Object getValue() {
        return value;
    }
}
