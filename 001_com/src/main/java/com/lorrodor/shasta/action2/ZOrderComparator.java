/*
 * Orders nodes by their index in their own parent's child list, lower index first.
 */
package com.lorrodor.shasta.action2;

import java.util.Comparator;

import com.lorrodor.shasta.view.Node;

/**
 * Comparator to sort shapes according to their z-order.
 */
final class ZOrderComparator implements Comparator<Node>
{
    private ZOrderComparator()
    {
        super();
    }

    public int compare(Node shape1, Node shape2)
    {
        // Each node must have a parent; nodes under different parents compare by raw index alone,
        // so index 2 under one and index 2 under another give 0.
        int index1 = shape1.getParent().indexOfChild(shape1);
        int index2 = shape2.getParent().indexOfChild(shape2);

        int result;
        if (index1 < index2)
        {
            result = -1;
        }
        else if (index1 > index2)
        {
            result = 1;
        }
        else
        {
            result = 0;
        }

        return result;
    }
}
