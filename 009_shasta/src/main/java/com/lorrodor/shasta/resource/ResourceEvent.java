package com.lorrodor.shasta.resource;

import java.util.EventObject;

/**
 * An event carrying a source and an integer type.
 */
public class ResourceEvent extends EventObject {
    public static final int DEFAULT_TYPE = 0;
    private int type;
    
    public ResourceEvent(Object source, int type) {
        super(source);
        this.type = type;
    }
    
    /**
     * Returns the type of this event.
     * @return the event type
     */
    public int getType() {
        return type;
    }
}
