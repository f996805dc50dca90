/*
 * Event object with a type and an optional Contentful payload. The source-only constructor marks
 * the event TYPE_DETAILED and leaves the payload null. The constructor that takes a payload marks
 * it TYPE_PLAIN, so getType tells which constructor built the event and whether getPayload was
 * set.
 */
package com.lorrodor.shasta.events;

import com.lorrodor.shasta.diagram.Contentful;

import java.util.EventObject;

/*

 Event containing status data

*/

public class StatusEvent extends EventObject {

    //------------------------------------------------------------
    // constants
    
    public static final int TYPE_PLAIN = 0;
    public static final int TYPE_DETAILED = 1;

    //------------------------------------------------------------
    // data fields

    private int type;
    
    private Contentful payload;

    //------------------------------------------------------------
    // methods

    //----------------------------------------
    public StatusEvent(Object source) {
        super(source);
        type = TYPE_DETAILED;
    }
    
    //----------------------------------------
    public StatusEvent(Object source, Contentful payload) {
        super(source);
        type = TYPE_PLAIN;
        this.payload = payload;
    }

    //----------------------------------------
    public int getType() {
        return type;
    }
    
    //----------------------------------------
    public Contentful getPayload() {
        return payload;
    }
}
