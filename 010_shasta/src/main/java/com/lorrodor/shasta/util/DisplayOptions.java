/*
 * Holds a set of display settings (a level, a size and six on/off flags) as a plain mutable bean
 * with no logic of its own. Until a setter is called, the flags are false, the level is 0 and the
 * size is null.
 */
package com.lorrodor.shasta.util;

import java.awt.Dimension;

public class DisplayOptions {

    private int level;

    /**
     * Stored and returned by reference: setSize keeps the caller's Dimension, and getSize hands
     * back that same object. A change made to it through either side changes these options.
     */
    private Dimension size;

    private boolean visible;
    private boolean selected;
    private boolean editable;
    private boolean focusable;
    private boolean opaque;
    private boolean resizable;

    public int getLevel() {
        return level;
    }

    public void setLevel(int _level) {
        this.level = _level;
    }

    public Dimension getSize() {
        return size;
    }

    public void setSize(Dimension _size) {
        this.size = _size;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean _selected) {
        this.selected = _selected;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean _visible) {
        this.visible = _visible;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean _editable) {
        this.editable = _editable;
    }

    public boolean isFocusable() {
        return focusable;
    }

    public void setFocusable(boolean _focusable) {
        this.focusable = _focusable;
    }

    public boolean isOpaque() {
        return opaque;
    }

    public void setOpaque(boolean _opaque) {
        this.opaque = _opaque;
    }

    public boolean isResizable() {
        return resizable;
    }

    public void setResizable(boolean _resizable) {
        this.resizable = _resizable;
    }
}
