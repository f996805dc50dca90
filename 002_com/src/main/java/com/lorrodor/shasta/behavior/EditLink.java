package com.lorrodor.shasta.behavior;

import com.lorrodor.shasta.exception.ExceptionReporter;
import com.lorrodor.shasta.view.Node;

/**
 * Records a node's margins and a copy of its layout rule.
 */
public class EditLink implements Cloneable {
    private Node target;
    private int leftMargin;
    private int rightMargin;
    private Behavior layout;

    /**
     * Records the current margins and a copy of the layout rule of a node.
     *
     * @param target the node to record.
     */
    public EditLink(Node target) {
        this.target = target;
        this.leftMargin = target.getStartOffset();
        this.rightMargin = target.getSpan();
        this.layout = (Behavior) target.getBehavior().clone();
    }

    @Override
    public Object clone() {
        EditLink result = null;
        try {
            result = (EditLink) super.clone();
            if (layout != null) {
                result.layout = (Behavior) layout.clone();
            }
        } catch (CloneNotSupportedException e) {
            ExceptionReporter.getInstance().report(e);
        }
        return result;
    }

    /**
     * Gets the recorded node.
     */
    public Node getTarget() {
        return target;
    }

    public int getLeftMargin() {
        return leftMargin;
    }

    public int getRightMargin() {
        return rightMargin;
    }

    /**
     * Gets the copy of the layout rule taken when the node was recorded.
     */
    public Behavior getLayout() {
        return layout;
    }
}
