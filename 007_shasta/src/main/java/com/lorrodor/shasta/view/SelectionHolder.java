/*
 * Declares how a holder exposes, replaces and clears one selected DocumentNode.
 */
package com.lorrodor.shasta.view;

public interface SelectionHolder
{
    public abstract DocumentNode getSelection();

    public abstract void setSelection(DocumentNode imagenode);

    public abstract void clearSelection();
}
