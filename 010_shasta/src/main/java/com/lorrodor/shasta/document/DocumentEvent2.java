/*
 * An event object for documents that records the source, the item it concerns, the action taken
 * and an optional data payload.
 */
package com.lorrodor.shasta.document;

import java.util.EventObject;

public class DocumentEvent2 extends EventObject {
    private DocumentItem item;
    private DocumentAction action;

    private Object data;

    /**
     * This form leaves data null, so getData returns null until setData is called.
     */
    public DocumentEvent2(Object source, DocumentItem target_item, DocumentAction action) {
        super(source);
        item = target_item;
        this.action = action;
        data = null;
    }

    public DocumentEvent2(Object source, DocumentItem target_item, DocumentAction action, Object dataObject) {
        super(source);
        item = target_item;
        this.action = action;
        data = dataObject;
    }

    public DocumentItem getItem() {
        return item;
    }

    public DocumentAction getAction() {
        return action;
    }

    public Object getData() {
        return data;
    }

    /**
     * Data is the only mutable field, so code that handles the same event object can attach or
     * replace a value while item and action stay fixed.
     */
    public void setData(Object object) {
        data = object;
    }
}
