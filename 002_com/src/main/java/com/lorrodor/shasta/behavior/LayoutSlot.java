package com.lorrodor.shasta.behavior;

import com.lorrodor.shasta.exception.ExceptionReporter;
import com.lorrodor.shasta.view.Node;

/**
 * Records a node's start offset and duration.
 */
public class LayoutSlot implements Cloneable {
    private Node component;
    private int start;
    private int duration;

    /**
     * Records the current start offset and duration of a node.
     */
    public LayoutSlot(Node component) {
        this(component, component.getStartOffset(), component.getSpan());
    }

    public LayoutSlot(Node component, int start, int duration) {
        this.component = component;
        this.start = start;
        this.duration = duration;
    }

    public Node getComponent() {
        return component;
    }

    public int getStart() {
        return start;
    }

    public int getDuration() {
        return duration;
    }

    @Override
    public Object clone() {
        LayoutSlot result = null;
        try {
            result = (LayoutSlot) super.clone();
        } catch (CloneNotSupportedException e) {
            ExceptionReporter.getInstance().report(e);
        }
        return result;
    }
}
