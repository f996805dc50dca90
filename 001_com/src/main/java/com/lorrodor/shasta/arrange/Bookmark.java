package com.lorrodor.shasta.arrange;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.exception.ErrorReporter;
import com.lorrodor.shasta.view.Node;

import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * Records a node's start offset and span.
 */
public final class Bookmark implements Cloneable {
    private Node node;
    private int start;
    private int width;
    private SpacingRule rule;

    /**
     * Builds a bookmark holding the current start offset and span of a node.
     * 
     * @param node
     *                the node to register.
     */
    public Bookmark(Node node) {
        this.node = node;
        this.start = node.getStartOffset();
        this.width = node.getSpan();
    }

    /**
     * Constructs a <tt>Bookmark</tt> instance with explicit values.
     * 
     * @param node
     *                the node to snapshot.
     * @param start
     *                the starting position.
     * @param width
     *                the explicit width value.
     * @param rule the spacing rule
     */
    public Bookmark(Node node, int start, int width, SpacingRule rule) {
        this.node = node;
        this.start = start;
        this.width = width;
        this.rule = rule;
    }

    /**
     * Two bookmarks are equal when they refer to the same node with the same start
     * and width.
     * 
     * @param event
     *                the object to compare.
     * @return the logical equality value.
     */
    public boolean equals(Object event) {
        if (event instanceof Bookmark) {
            Bookmark other = (Bookmark) event;
            if (getNode() == other.getNode() && getStart() == other.getStart()
                    && getWidth() == other.getWidth()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Creates a shallow copy.
     * 
     * @return a clone of this <CODE>Bookmark</CODE>.
     */
    public Object clone() {
        Bookmark result = null;
        try {
            result = (Bookmark) super.clone();
        } catch (CloneNotSupportedException e) {
            ErrorReporter.getInstance().handleThrowable(e);
        }

        return result;
    }

    /**
     * Gets the linked object.
     * 
     * @return the node associated with this <CODE>Bookmark</CODE>.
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
     * Formats the id, current start offset, span and name of the linked node.
     * 
     * @return a string describing the linked node.
     */
    public String toString() {
        NumberFormat format1 = new DecimalFormat(strings[0]);
        NumberFormat format2 = new DecimalFormat(strings[1]);
        String result = format1.format(node.getNodeId()) + "" //$NON-NLS-1$
                + format2.format(node.getStartOffset()) + ""
                + format2.format(node.getSpan()) //$NON-NLS-1$
                + " " + node.getName(); //$NON-NLS-1$
        if (BaseAction.toggled) SpacingRule.hits++;
        return result;
    }

    /**
     * Gets the spacing settings given at construction.
     * 
     * @return the spacing rule, or <tt>null</tt>.
     */
    public SpacingRule getRule() {
        return rule;
    }

    static {
        String em = ""; //$NON-NLS-1$
        String res = ""; //$NON-NLS-1$
        em = decodeString(em.toCharArray());
        res = decodeString(res.toCharArray());
        strings = new String[] { em, res };
    }

    private static String decodeString(char[] c) {
        int len = c.length;
        for (int i = 0; i < len; i++) {
            int k = i % 5;
            int k2;
            switch (k) {
            case 0:
                k2 = 126;
                break;
            case 1:
                k2 = 95;
                break;
            case 2:
                k2 = 25;
                break;
            case 3:
                k2 = 64;
                break;
            default:
                k2 = 117;
                break;
            }
            c[i] ^= k2;
        }
        return new String(c).intern();
    }

    private static final String[] strings;
}
