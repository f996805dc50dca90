package com.lorrodor.shasta.layout;

import com.lorrodor.shasta.exception.ExceptionReporter;
import com.lorrodor.shasta.view.ViewNode;

/**
 * This class is used to remember node's spacing rules.  An instance of this
 * class holds a node instance and an area, i.e., a start position and a width
 * associated with the node.
 *
 */
public class NodeSpan implements Cloneable {
    /** Holds a node instance. */
    private ViewNode node;

    /** Holds a node's start position. */
    private int start;

    /** Holds a node's width. */
    private int width;
    
    /** Holds a node's spacing rule. */
    private SpacingRule rule;
    
    /**
     * Constructor.
     * 
     * @param node a node instance
     */
    public NodeSpan(ViewNode node) {
        this.node = node;
        this.start = node.getLeftMargin();
        this.width = node.getTopMargin();
        
        // Remember node's current spacing rule.
        rule = (SpacingRule)node.getBehavior().clone();
    }
    
    /**
     * Clones the current instance.
     * 
     * @return the clone
     */
    public Object clone() {
        NodeSpan clone = null;
        
        try {
            clone = (NodeSpan)super.clone();
            
            if (this.rule != null) {
                // Clone the node's spacing rule.
                clone.rule = (SpacingRule)this.rule.clone();
            }
        }
        catch (CloneNotSupportedException e) {
            ExceptionReporter.getInstance().report(e);
        }
        
        return clone;
    }
    
    /**
     * Returns the node instance.
     *
     * @return the node instance
     */
    public ViewNode getNode() {
        return this.node;
    }
    
    /**
     * Returns the node's start position.
     *
     * @return the node's start position
     */
    public int getStart() {
        return this.start;
    }
    
    /**
     * Returns the node's width.
     *
     * @return the node's width
     */
    public int getWidth() {
        return this.width;
    }
    
    /**
     * Returns the node's end position.
     *
     * @return the node's end position
     */
    public int getEnd() {
        return this.start + this.width;
    }
    
    /**
     * Returns the node's spacing rule.
     *
     * @return the node's spacing rule
     */
    public SpacingRule getRule() {
        return this.rule;
    }    
}
