/*
 * Abstract base for behaviours that act on one Target node. Subclasses supply the name,
 * description and apply(), and may override the capability flags, which all return true here.
 * Cloning is shallow, so a clone keeps the same node reference. Equality compares only that node,
 * by identity. getDistance delegates to getSpan, so a subclass that overrides getSpan changes
 * both; the XML, layout and reset hooks do nothing here.
 */
package com.lorrodor.shasta.action6;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.XmlSerializer;
import com.lorrodor.shasta.exception.ExceptionReporter;
import com.lorrodor.shasta.view.Target;

import java.util.Map;

import org.jdom.Element;

public abstract class Constraint implements XmlSerializer, Cloneable {

    private Target node; // a reference to subject

    public static int counter;

    public abstract String getName();

    public abstract String getDescription();

    public abstract void apply();

    public Object clone() {

        Constraint p = null;

        try {

            // If cloning fails, the exception is reported and null is returned, so callers must be
            // ready for null.
            p = (Constraint)super.clone();

        } catch (CloneNotSupportedException e) {
            ExceptionReporter.getInstance().report(e);
        }

        return p;
    }

    public boolean equals(Object o) {

        if (o == null)
            return false;
        if (!(o instanceof Constraint))
            return false;
        // Identity check only: two constraints of different subclasses on the same node compare
        // equal.
        if (((Constraint)o).node != node)
            return false;

        return true;
    }

    public void layoutChildren(Map<Integer, Target> map, boolean force) {
    }

    public void reset() {
    }

    public Target getNode() {
        return node;
    }

    public void setNode(Target node) {
        this.node = node;
    }

    public boolean isStretchable() {
        return true;
    }

    public boolean isCompressible() {
        return true;
    }

    public boolean isMovable() {
        return true;
    }

    public boolean isAligned() {
        return true;
    }

    public boolean isVisible() {
        return true;
    }

    public boolean isFixedSize() {
        return true;
    }

    public boolean isHidden() {
        return true;
    }

    public Constraint createLayout() {

        NoOpAction layout = new NoOpAction();
        // The returned placeholder is bound to the same node as this constraint.
        layout.setNode(getNode());

        return layout;
    }

    public int getSpan() {
        // Throws if no node has been set, since getNode() is dereferenced directly.
        return getNode().getEditor().getSize().getLeadingSpace();
    }

    public int getDistance() {
        return getSpan();
    }

    public void readItem(DocumentItem context, Element element) {
    }

    public void writeItem(DocumentItem context, Element element) {
    }
}
