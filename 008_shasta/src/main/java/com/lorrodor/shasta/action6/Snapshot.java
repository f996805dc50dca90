package com.lorrodor.shasta.action6;

import com.lorrodor.shasta.exception.ExceptionReporter;
import com.lorrodor.shasta.view.Node;

public class Snapshot implements Cloneable {

    private Node node;
    private int start;
    private int extent;

    private Constraint constraint;

    public Snapshot(Node node) {

        this.node = node;
        this.start = node.getStartOffset();
        this.extent = node.getSpan();

        constraint = (Constraint)node.getBehavior().clone();
    }

    public Object clone() {

        Snapshot p = null;

        try {

            p = (Snapshot)super.clone();
            if (constraint != null)
                p.constraint = (Constraint)constraint.clone();

        } catch (CloneNotSupportedException e) {
            ExceptionReporter.getInstance().report(e);
        }

        return p;
    }

    public Node getNode() {
        return node;
    }

    public int getStart() {
        return start;
    }

    public int getExtent() {
        return extent;
    }

    public int getEnd() {
        return (start + extent);
    }

    public Constraint getConstraint() {
        return constraint;
    }
}
