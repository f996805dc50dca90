package com.lorrodor.shasta.dnd;

import java.util.EventObject;

public class ComponentActionEvent extends EventObject {
    public static final int KIND_NONE = 0;
    public static final int KIND_ACTIVATE = 1;

    /**
     * The kind of this event
     */
    private int kind;

    /**
     * Constructor of a <code>ComponentActionEvent</code>
     *
     * @param source
     *            the source panel
     * @param kind
     *            the type of son panel action which generated this event. Should be one of {@link #KIND_NONE} or
     *            {@link #KIND_ACTIVATE}.
     */
    public ComponentActionEvent(DraggablePanel source, int kind) {
        super(source);
        this.kind = kind;
    }

    /**
     * Get the kind of this event
     *
     * @return the kind of event which was fired. It should be one of
     *         <code>ComponentActionEvent.KIND_NONE</code> or <code>ComponentActionEvent.KIND_ACTIVATE</code>.
     */
    public int getKind() {
        return kind;
    }

    /**
     * Set the kind of this event
     *
     * @param kind
     *            the kind of this event
     */
    public void setKind(int kind) {
        this.kind = kind;
    }
}
