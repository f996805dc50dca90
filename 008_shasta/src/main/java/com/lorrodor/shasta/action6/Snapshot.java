/*
 * Captures a Target's leading and trailing space at construction, together with a separate copy of
 * its behaviour, so the recorded state stays fixed while the node changes. Cloning a snapshot also
 * clones that constraint, so no two snapshots share one.
 */
package com.lorrodor.shasta.action6;

import com.lorrodor.shasta.exception.ExceptionReporter;
import com.lorrodor.shasta.view.Target;

public class Snapshot implements Cloneable {

    private Target node;
    private int start;
    private int extent;

    private Constraint constraint;

    public Snapshot(Target node) {

        this.node = node;
        this.start = node.getLeadingSpace();
        // The extent is the trailing space, so getEnd() is leading plus trailing space.
        this.extent = node.getTrailingSpace();

        constraint = (Constraint)node.getBehavior().clone();
    }

    public Object clone() {

        Snapshot p = null;

        try {

            p = (Snapshot)super.clone();
            // A copy of the constraint, so changes through one snapshot do not reach the other.
            if (constraint != null)
                p.constraint = (Constraint)constraint.clone();

        } catch (CloneNotSupportedException e) {
            ExceptionReporter.getInstance().report(e);
        }

        return p;
    }

    public Target getNode() {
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
