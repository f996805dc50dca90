/*
 * Carries a node-change notification: the source, the affected Node, an EventType kind and an
 * optional value.
 */
package com.lorrodor.shasta.document;

import com.lorrodor.shasta.archive2.EventType;
import java.util.EventObject;

public class NodeEvent extends EventObject
    {
    private Node node;
    private EventType kind;
    private Object value;

    /**
     * The value starts as null; use the four-argument constructor to attach one.
     */
    public NodeEvent(Object source, Node node, EventType kind)
        {
        super(source);
        this.node = node;
        this.kind = kind;
        this.value = null;
        }

    public NodeEvent(Object source, Node node, EventType kind, Object value)
        {
        super(source);
        this.node = node;
        this.kind = kind;
        this.value = value;
        }

    public Node getNode()
        {
        return node;
        }

    public EventType getKind()
        {
        return kind;
        }

    public Object getValue()
        {
        return value;
        }

    /**
     * Node and kind are fixed after construction, but the value can be replaced, and any code
     * holding this same event object sees the change.
     */
    public void setValue(Object val)
        {
        this.value = val;
        }
    }
