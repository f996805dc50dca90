/*
 * Library node that also reports a width and a height.
 */
package com.lorrodor.shasta.tables.item;

public interface SizedItem extends LibraryNode
{
    public int getWidth();
    public int getHeight();
}
