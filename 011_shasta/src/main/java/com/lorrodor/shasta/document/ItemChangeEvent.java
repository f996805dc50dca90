package com.lorrodor.shasta.document;

import java.util.EventObject;

public class ItemChangeEvent extends EventObject {

    public ItemChangeEvent(Object source, DocumentItem item, int kind) {
        super(source);
        this.item = item;
        this.kind = kind;
        this.data = null;
    }

    public ItemChangeEvent(Object source, DocumentItem item, int kind, Object data) {
        super(source);
        this.item = item;
        this.kind = kind;
        this.data = data;
    }

    // ---------------------------------------------------------------------
    // Access methods
    // ---------------------------------------------------------------------

    public DocumentItem getItem() {
        return item;
    }

    public int getKind() {
        return kind;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    // -- constants ---
  
    /**
     * An indication that something has been added.
     */
    public static final int ADDED = 0x01;

    /**
     * An indication that something has been removed.
     */
    public static final int REMOVED = 0x02;

    /**
     * An indication that something has been renamed.
     */
    public static final int RENAMED = 0x03;

    /**
     * An indication that something has been changed.
     */
    public static final int CHANGED = 0x04;

    /**
     * An indication that something has been moved.
     */
    public static final int MOVED = 0x05;

    // ---------------------------------------------------------------------
    // Instance data
    // ---------------------------------------------------------------------

    /**
     * The item that changed
     */
    private DocumentItem item;

    /**
     * The type of the event.
     */
    private int kind;

    /**
     * The event data.
     */
    private Object data;
}
