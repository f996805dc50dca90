package com.lorrodor.shasta.resource;

import java.util.EventObject;

/**
 * <p><b>Description: </b>Specialized <code>ResourceEvent </code>
 * for <code>LocaleListener</code>s</p>
 * 
 */
public class ResourceEvent extends EventObject {

    /**
     * Default ID
     */
    public static final int DEFAULT_TYPE = 0;

    private int type;

    /**
     * Class constructor
     * @param source Source for the event (if any)
     * @param type ID that differentiate the type of event
     */
    public ResourceEvent(Object source, int type) {
        super(source);
        this.type = type;
    }

    /**
     * Obtains the event id
     * @return Current event id
     */
    public int getType() {
        return(type);
    }
}
