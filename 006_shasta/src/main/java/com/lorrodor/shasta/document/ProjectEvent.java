/*
 * Event that pairs a source with the node it concerns and the action performed on it. Only the
 * data slot can change after construction, through setData.
 */
package com.lorrodor.shasta.document;

import com.lorrodor.shasta.archive2.EventType;
import java.util.EventObject;

/**
 * Event carrying a node, the action done on it and optional data.
 */

public class ProjectEvent extends EventObject {

    private DocumentItem node;
    private EventType action;
    private Object data;

    /**
     * Leaves data null. Use the four-argument constructor to attach data at creation.
     */
    public ProjectEvent(Object source, DocumentItem node, EventType action) {
        super(source);
        this.node = node;
        this.action = action;
        data = null;
    }
    
    public ProjectEvent(Object source, DocumentItem node, EventType action, Object data) {
        super(source);
        this.node = node;
        this.action = action;
        this.data = data;
    }

    public DocumentItem getNode() {
        return node;
    }

    public EventType getAction() {
        return action;
    }

    public Object getData() {
        return data;
    }
    
    public void setData(Object object) {
    	data = object;
    }
}
