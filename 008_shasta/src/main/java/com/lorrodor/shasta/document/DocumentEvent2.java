/*
 * Carries one change notification: the task that raised it, which becomes the EventObject source,
 * plus the affected document node, the kind of change and an optional payload.
 */
package com.lorrodor.shasta.document;

import java.util.EventObject;

public class DocumentEvent2 extends EventObject {
    private DocumentNode document;
    private DocumentEventType kind;
    private Object data;

    /**
     * The payload starts as null with this constructor, and getSource() returns the task argument.
     */
    public DocumentEvent2(Object task, DocumentNode document, DocumentEventType kind) {
        super(task);
        this.document = document;
        this.kind = kind;
        this.data = null;
    }

    public DocumentEvent2(Object task, DocumentNode document, DocumentEventType kind, Object data) {
        super(task);
        this.document = document;
        this.kind = kind;
        this.data = data;
    }

    public DocumentNode getDocument() {
        return document;
    }

    public DocumentEventType getKind() {
        return kind;
    }

    public Object getData() {
        return data;
    }

    /**
     * The payload is the only field that can change after construction, since document and kind
     * have no setters.
     */
    public void setData(Object data) {
        this.data = data;
    }
}
