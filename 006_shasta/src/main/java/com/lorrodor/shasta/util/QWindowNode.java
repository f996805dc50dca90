/*
 * Models one node of a window tree: each node holds a bounds rectangle, an integer handle, a name,
 * a link to its parent and a list of child nodes. Callers build the tree themselves, since
 * addChild only appends to the child list and never sets the child's parent, so setParent must be
 * called separately to keep both links in step. toString gives a one-line summary built from the
 * handle and bounds, and it reads the bounds fields, so bounds must be non-null when it runs.
 */
package com.lorrodor.shasta.util;

import java.awt.Rectangle;
import java.util.ArrayList;

/**
 * The QWindowNode class represents a node in a window hierarchy.
 */
public class QWindowNode
{
    /**
     * Creates a new QWindowNode object.
     */
    public QWindowNode() //===========================================================
    {
        // Starts with an empty rectangle at 0,0 so that toString and getBounds work before any
        // setBounds call.
        bounds = new Rectangle();
    }

    /**
     * Returns the stored Rectangle itself, not a copy, so changing the result changes this node's
     * bounds.
     */
    public Rectangle getBounds() //===================================================
    {
        return bounds;
    }

    /**
     * Keeps the caller's Rectangle by reference; passing null would make toString fail later.
     */
    public void setBounds(Rectangle bounds) //========================================
    {
        this.bounds = bounds;
    }

    public void setBounds(int x, int y, int width, int height) //=====================
    {
        bounds = new Rectangle(x, y, width, height);
    }

    public boolean hasChildren() //===================================================
    {
        return (!children.isEmpty());
    }

    /**
     * Gives the most recently appended child, or null when there are none; the cast is needed
     * because the list is a raw ArrayList.
     */
    public QWindowNode getLastChild() //===============================================
    {
        return (children.isEmpty() ?
            null : (QWindowNode)children.get(children.size() - 1));
    }

    public void addChild(QWindowNode child) //========================================
    {
        children.add(child);
    }

    /**
     * Returns the live list, so callers that add to it change this node's children directly.
     */
    public ArrayList getChildren() //=================================================
    {
        return (children);
    }

    /**
     * Replaces the whole list; hasChildren and getLastChild then work on the new list and fail if
     * it is null.
     */
    public void setChildren(ArrayList children) //====================================
    {
        this.children = children;
    }

    public int getHandle() //=========================================================
    {
        return (handle);
    }

    public void setHandle(int handle) //==============================================
    {
        this.handle = handle;
    }

    public QWindowNode getParent() //=================================================
    {
        return (parent);
    }

    public void setParent(QWindowNode parent) //=====================================
    {
        this.parent = parent;
    }

    public String getName() //========================================================
    {
        return (name);
    }

    public void setName(String name) //===============================================
    {
        this.name = name;
    }

    public String toString() //=======================================================
    {
        int offset = 0;

        StringBuffer buffer = new StringBuffer();
        // Each field is preceded by an entry from the string table, and the line ends with a
        // newline, so several nodes can be appended one after another.
        buffer.append(strings[offset + 1] + strings[offset + 5] + handle);
        buffer.append(strings[offset + 3] + bounds.x);
        buffer.append(strings[offset + 4] + bounds.y);
        buffer.append(strings[offset + 2] + bounds.width);
        buffer.append(strings[offset + 0] + bounds.height);
        buffer.append("\n");

        return (buffer.toString());
    }

    private static final String[] strings = decode(new String[] { "", "", "", "", "", "" });

    /**
     * Reverses the XOR encoding applied to the string table.
     */
    private static String[] decode(String[] encoded) //==================================
    {
        // Works in place: each entry is replaced and the same array is returned.
        for (int n = 0; n < encoded.length; n++)
        {
            char[] chars = encoded[n].toCharArray();

            for (int i = 0; i < chars.length; i++)
            {
                int mask;

                // The mask cycles through five values by character position; for example, the
                // character at index 7 uses 7 % 5 = 2, so mask 71.
                switch (i % 5)
                {
                    case 0:  mask = 28;  break;
                    case 1:  mask = 127; break;
                    case 2:  mask = 71;  break;
                    case 3:  mask = 26;  break;
                    default: mask = 24;  break;
                }

                chars[i] = (char)(chars[i] ^ mask);
            }

            encoded[n] = new String(chars).intern();
        }

        return (encoded);
    }

    private Rectangle bounds;
    private ArrayList children = new ArrayList();
    private int handle;
    private QWindowNode parent;
    private String name;
}
