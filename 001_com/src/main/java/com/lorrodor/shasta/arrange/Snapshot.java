package com.lorrodor.shasta.arrange;

import com.lorrodor.shasta.exception.ErrorReporter;
import com.lorrodor.shasta.view.Node;

/**
 * Records a node's start offset, span and a copy of its spacing rule.
 */
public final class Snapshot implements Cloneable {
    private Node node;
    private int start;
    private int width;
    private SpacingRule rule;

    /**
     * Builds a snapshot of a node's start offset, span and a copy of its spacing rule.
     * 
     * @param node
     *            the node to register.
     */
    public Snapshot(Node node) {
        this.node = node;
        this.start = node.getStartOffset();
        this.width = node.getSpan();
        rule = (SpacingRule) node.getBehavior().clone();
    }

    public Object clone() {
        Snapshot result = null;
        try {
            result = (Snapshot) super.clone();
            if (rule != null) {
                result.rule = (SpacingRule) rule.clone();
            }
        } catch (CloneNotSupportedException e) {
            ErrorReporter.getInstance().handleThrowable(e);
        }

        return result;
    }

    /**
     * Gets the linked object.
     * 
     * @return the node associated with this <CODE>Snapshot</CODE>.
     */
    public Node getNode() {
        return node;
    }

    /**
     * Gets the recorded start position.
     * 
     * @return the start position.
     */
    public int getStart() {
        return start;
    }

    /**
     * Gets the recorded width.
     * 
     * @return the width.
     */
    public int getWidth() {
        return width;
    }

    /**
     * Gets the recorded end position.
     * 
     * @return the end position value.
     */
    public int getEnd() {
        return start + width;
    }

    /**
     * Gets the recorded spacing settings.
     * 
     * @return a copy of the node's spacing rule.
     */
    public SpacingRule getRule() {
        return rule;
    }
}
