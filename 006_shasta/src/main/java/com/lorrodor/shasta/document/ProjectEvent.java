package com.lorrodor.shasta.document;

import java.util.EventObject;

/**
 * Event carrying a node, the action done on it and optional data.
 */

public class ProjectEvent extends EventObject {

    private Node node;
    private DocumentAction action;
    private Object data;

    public ProjectEvent(Object source, Node node, DocumentAction action) {
        super(source);
        this.node = node;
        this.action = action;
        data = null;
    }
    
    public ProjectEvent(Object source, Node node, DocumentAction action, Object data) {
        super(source);
        this.node = node;
        this.action = action;
        this.data = data;
    }

    public Node getNode() {
        return node;
    }

    public DocumentAction getAction() {
        return action;
    }

    public Object getData() {
        return data;
    }
    
    public void setData(Object object) {
    	data = object;
    }
}
