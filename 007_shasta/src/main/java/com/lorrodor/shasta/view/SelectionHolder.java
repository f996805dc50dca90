package com.lorrodor.shasta.view;

public interface SelectionHolder
{
    public abstract ImageNode getSelection();

    public abstract void setSelection(ImageNode imagenode);

    public abstract void clearSelection();
}
