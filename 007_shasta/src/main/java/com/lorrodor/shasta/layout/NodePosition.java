package com.lorrodor.shasta.layout;

import com.lorrodor.shasta.action2.BaseAction;
import com.lorrodor.shasta.exception.ExceptionReporter;
import com.lorrodor.shasta.view.ViewNode;

import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * This class holds a node instance and the area occupied by the node.
 *
 */
public class NodePosition implements Cloneable {
    /** Holds the node instance. */
    private ViewNode node;
    
    /** Holds the node's start position. */
    private int start;
    
    /** Holds the node's width. */
    private int width;
    
    /** Holds the node's spacing rule. */
    private SpacingRule rule;
    
    /** Number format patterns used by toString. */
    private static final java.lang.String[] patterns;
    
    /**
     * Constructor.
     *
     * @param node a node instance
     */
    public NodePosition(ViewNode node) {
        this.node = node;
        this.start = node.getLeftMargin();
        this.width = node.getTopMargin();
    }
    
    /**
     * Constructor.
     *
     * @param node a node instance
     * @param start node's start position
     * @param width node's width
     * @param rule node's spacing rule
     */
    public NodePosition(ViewNode node, int start, int width, SpacingRule rule) {
        this.node = node;
        this.start = start;
        this.width = width;
        this.rule = rule;
    }
    
    /**
     * Overrides Object's equals method.
     */
    public boolean equals(Object obj) {
        if (obj instanceof NodePosition) {
            NodePosition target = (NodePosition)obj;
        
            if (this.getNode() == target.getNode() &&
                this.getStart() == target.getStart() &&
                this.getWidth() == target.getWidth()) {
                    return true;
            }
        }
        
        return false;
    }
    
    /**
     * Clones the current instance.
     *
     * @return the clone
     */
    public Object clone() {
        NodePosition clone = null;
        
        try {
            clone = (NodePosition)super.clone();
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
     * Returns a string representation of the current node position.
     *
     * @return the string representation of the current node position
     */
    public String toString() {
        boolean flag = SpacingRule.enabled;
        NumberFormat displayFormat =
            new DecimalFormat(patterns[0]);
        NumberFormat displayFormat2 =
            new DecimalFormat(patterns[1]);

        String s = displayFormat.format(this.node.getTag()) + 
            "" + 
            displayFormat2.format(this.node.getLeftMargin()) + 
            "" + 
            displayFormat2.format(this.node.getTopMargin()) +
            " " + 
            this.node.getName6();
        
        if (BaseAction.invocationCount != 0) {
            SpacingRule.enabled = !flag;
        }
        
        return s;
    }
    
    /**
     * Returns the node's spacing rule.
     *
     * @return the node's spacing rule
     */
    public SpacingRule getRule() {
        return this.rule;
    }
    
    static {
        patterns = new String[2];
        String encoded = "";
        char[] chars = encoded.toCharArray();
        for (int i = 0, length = chars.length; i < length; i++) {
            char ch = chars[i];
            switch (i % 5) {
                case 0: ch ^= 74; break;
                case 1: ch ^= 101; break;
                case 2: ch ^= 27; break;
                case 3: ch ^= 50; break;
                default: ch ^= 95; break;
            }
            chars[i] = ch;
        }
        patterns[0] = new String(chars).intern();
        encoded = "";
        chars = encoded.toCharArray();
        for (int i = 0, length = chars.length; i < length; i++) {
            char ch = chars[i];
            switch (i % 5) {
                case 0: ch ^= 74; break;
                case 1: ch ^= 101; break;
                case 2: ch ^= 27; break;
                case 3: ch ^= 50; break;
                default: ch ^= 95; break;
            }
            chars[i] = ch;
        }
        patterns[1] = new String(chars).intern();
    }
}
