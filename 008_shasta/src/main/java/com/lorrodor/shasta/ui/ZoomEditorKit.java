/*
 * A styled editor kit that holds a zoom factor and a word-wrap flag, and builds a new element view
 * factory bound to itself on each request.
 */
package com.lorrodor.shasta.ui;


import javax.swing.text.StyledEditorKit;
import javax.swing.text.ViewFactory;

public class ZoomEditorKit extends StyledEditorKit {
    /**
     * Starts at 1.0, and setZoom stores whatever value it is given.
     */
    private double zoom = 1.0;
    private boolean wrapWords;

    /**
     * Constructs a ZoomEditorKit with word wrapping enabled.
     */
    public ZoomEditorKit() {
        super();
        wrapWords = true;
    }

    public ViewFactory getViewFactory() {
        return new ElementViewFactory(this);
    }

    public boolean isWrapWords() {
        return wrapWords;
    }

    public void setWrapWords(boolean wrapWords) {
        this.wrapWords = wrapWords;
    }

    public double getZoom() {
        return zoom;
    }

    public void setZoom(double zoom) {
        this.zoom = zoom;
    }
}
