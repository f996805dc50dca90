/*
 * Records a node's start offset and span at one moment, either read from the node or passed in, so
 * it can be compared with later state. Equality needs the same node instance plus equal start and
 * extent. The clone is shallow and shares the node. toString ignores the stored values and formats
 * the node's current id, offset and span with two DecimalFormat patterns.
 */
package com.lorrodor.shasta.action6;

import com.lorrodor.shasta.exception.ExceptionReporter;
import com.lorrodor.shasta.view.Node;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class Placement2 implements Cloneable {

    private Node node;
    private int start;
    private int extent;

    /**
     * Built once at class load; the first entry is the pattern for the node id, the second for
     * offset and span.
     */
    private static final String strings[] = {
        unmask(""), unmask("")
    };

    public Placement2(Node node) {

        this.node = node;
        // The values are copied now, so later changes to the node do not alter this placement.
        this.start = node.getStartOffset();
        this.extent = node.getSpan();
    }

    public Placement2(Node node, int start, int extent) {

        this.node = node;
        this.start = start;
        this.extent = extent;
    }

    public boolean equals(Object o) {

        if (o instanceof Placement2) {

            Placement2 p = (Placement2)o;

            if (getNode() == p.getNode() &&
                getStart() == p.getStart() &&
                getExtent() == p.getExtent())
                return true;
        }

        return false; // reject
    }

    public Object clone() {

        Placement2 p = null;

        try {

            p = (Placement2)super.clone();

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
        // For example, start 40 and extent 25 give an end of 65.
        return (start + extent);
    }

    public String toString() {

        NumberFormat format1 = new DecimalFormat(strings[0]);
        NumberFormat format2 = new DecimalFormat(strings[1]);

        // These are live node values, so they can differ from getStart() and getExtent().
        return format1.format(node.getNodeId()) + "" +
               format2.format(node.getStartOffset()) + "" +
               format2.format(node.getSpan()) + " " +
               node.getName();
    }

    // unmask non-externalized string
    private static String unmask(String s) {

        // Each character is XORed with one of five keys chosen by its index modulo 5; index 7, for
        // instance, uses the key for case 2, which is 90. Applying it twice restores the input.
        char[] chars = s.toCharArray();

        for (int i = 0; i < chars.length; i++) {

            int key;
            switch (i % 5) {
                case 0:
                    key = 81;
                    break;
                case 1:
                    key = 91;
                    break;
                case 2:
                    key = 90;
                    break;
                case 3:
                    key = 57;
                    break;
                default:
                    key = 31;
                    break;
            }

            chars[i] = (char)(chars[i] ^ key);
        }

        // Interning returns the canonical shared instance of the result.
        return new String(chars).intern();
    }
}
