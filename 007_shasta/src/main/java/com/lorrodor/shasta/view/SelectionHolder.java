package com.lorrodor.shasta.view;

public interface SelectionHolder
{
    public abstract Decoration getSelection();

    public abstract void setSelection(Decoration imagenode);

    public abstract void clearSelection();
}
