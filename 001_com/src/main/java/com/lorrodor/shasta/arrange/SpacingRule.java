package com.lorrodor.shasta.arrange;

import com.lorrodor.shasta.document.XmlSerializer;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.exception.ErrorReporter;
import com.lorrodor.shasta.view.Decoratable;
import com.lorrodor.shasta.view.DocumentNode;
import com.lorrodor.shasta.view.Node;

import java.util.Map;

import org.jdom.Element;

/**
 * Abstract base class for spacing rules attached to a {@link Node}.
 */
public abstract class SpacingRule implements XmlSerializer, Cloneable {
    private Node node;
    public static int hits = 0;
    /**
     * Fetches the language-independent identifier for this <tt>SpacingRule</tt>.
     * 
     * @return the name.
     */
    public abstract String getName();

    /**
     * Gets the human-readable label (L10N aware) for a certain rule.
     * 
     * @return the descriptive label text.
     */
    public abstract String getLabel();

    public abstract void apply();

    /**
     * Creates a shallow copy.
     * 
     * @return a copy of this rule.
     * @see java.lang.Object#clone()
     */
    public Object clone() {
        SpacingRule result = null;
        try {
            result = (SpacingRule) super.clone();
        } catch (CloneNotSupportedException e) {
            ErrorReporter.getInstance().handleThrowable(e);
        }

        return result;
    }

    /**
     * Two rules are equal when they belong to the same node.
     * 
     * @param obj
     *            the other rule to compare.
     * @return <tt>true</tt> if both rules refer to the same node.
     */
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof SpacingRule)) {
            return false;
        }
        SpacingRule rule = (SpacingRule) obj;
        if (rule.node != this.node) {
            return false;
        }
        return true;
    }

    /**
     * Does nothing by default; subclasses may override.
     * 
     * @param removal
     *            a table of nodes keyed by integer.
     * @param restore
     *            a flag passed by the caller.
     */
    public void distribute(Map<Integer, Node> removal, boolean restore) {
    }

    public void reset() {
    }

    /**
     * Gets the node this rule belongs to.
     * 
     * @return the node.
     */
    public Node getNode() {
        return node;
    }

    /**
     * Sets the node this rule belongs to.
     * @param newNode the node to set on.
     */
    public void setNode(Node newNode) {
        this.node = newNode;
    }

    /**
     * Defaults to <tt>true</tt>.
     * 
     * @return whether breaking is supported.
     */
    public boolean supportsBreak() {
        return true;
    }

    /**
     * Defaults to <tt>true</tt>.
     * 
     * @return whether joining is supported.
     */
    public boolean supportsJoin() {
        return true;
    }

    /**
     * Defaults to <tt>true</tt>.
     * 
     * @return whether the space may grow.
     */
    public boolean isGrowable() {
        return true;
    }

    /**
     * Checks whether a space may be reduced.
     * 
     * @return <tt>true</tt> by default.
     */
    public boolean isShrinkable() {
        return true;
    }

    /**
     * Defaults to <tt>true</tt>.
     * 
     * @return whether a minimum applies.
     */
    public boolean hasMinimum() {
        return true;
    }

    /**
     * Defaults to <tt>true</tt>.
     * 
     * @return whether a maximum applies.
     */
    public boolean hasMaximum() {
        return true;
    }

    /**
     * Defaults to <tt>true</tt>.
     * 
     * @return whether the space may be readjusted.
     */
    public boolean isAdjustable() {
        return true;
    }

    /**
     * Creates a new <tt>ValueOnlyAction</tt> bound to the same node.
     * 
     * @return the new rule.
     */
    public SpacingRule createCopy() {
        SpacingRule result = new ValueOnlyAction();
        result.setNode(this.getNode());

        return result;
    }

    /**
     * Gets the size from the host panel's settings, widened to the span of the
     * node's badge if it has one.
     * 
     * @return the size, or 0 without a node.
     */
    public int getSize() {
        int result = 0;
        Node node1 = getNode();
        if (node1 != null) {
            result = node1.getHostPanel().getSections().getMinItems();
            if (node1 instanceof Decoratable) {
                DocumentNode badge = ((Decoratable) node1).getBadge();
                if (badge != null) {
                    int size = Math.max(result, badge.getSpan());
                    result = size;
                }
            }
        }

        return result;
    }

    /**
     * Defaults to {@link #getSize()}.
     * 
     * @return the minimum size.
     */
    public int getMinimumSize() {
        return getSize();
    }

    /**
     * Loads settings from XML; does nothing by default.
     * 
     * @param context
     *            the XML context
     * @param env
     *            the element to read from.
     */
    public void readItem(DocumentItem context, Element env) {
    }

    /**
     * Saves settings to XML; does nothing by default.
     * 
     * @param context
     *            the XML context
     * @param aid
     *            the element to write to.
     */
    public void writeItem(DocumentItem context, Element aid) {

    }
}
