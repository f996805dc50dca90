/*
 * Carries a single notification from a ResizableBox. The source and the BoxEventType part are
 * fixed at construction, while location, bounds and list bounds are optional and are set
 * afterwards through setters. getCombo casts the EventObject source back to ResizableBox, which
 * holds because the only constructor takes one. toString joins the part to a prefix built once in
 * the static initializer.
 */
package com.lorrodor.shasta.ui2;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.EventObject;

/**
 * Event sourced from a {@link ResizableBox}, carrying a {@link BoxEventType} part
 * and optional bounds and location.
 */
public final class DragEvent extends EventObject {

    private BoxEventType part;

    /**
     * location, listBounds and bounds stay null until their setters are called, so readers must
     * handle null.
     */
    private Point location;

    private Rectangle listBounds;

    private Rectangle bounds;

    public DragEvent(final ResizableBox panel, final BoxEventType part) {
        super(panel);
        this.part = part;
    }

    public ResizableBox getCombo() {
        return (ResizableBox) getSource();
    }

    public BoxEventType getPart() {
        return part;
    }

    public Rectangle getBounds() { return bounds; }
    public void setBounds(Rectangle bounds) {this.bounds=bounds; }


    public Point getLocation() { return location; }
    public void setLocation(Point location) { this.location=location; }


    public Rectangle getListBounds() { return listBounds; }
    public void setListBounds(Rectangle listBounds) { this.listBounds = listBounds; }

    @Override
    public String toString() { return prefix + part; }

    private static final String prefix;

    static {
        char[] chars = "".toCharArray();
        // Each character is XOR-ed with one of five keys picked by its index modulo 5.
        for (int i = 0, length = chars.length; i < length; i++) {
            switch (i % 5) {
                case 0: chars[i] = (char) (((int) chars[i]) ^ 16); break;
                case 1: chars[i] = (char) (((int) chars[i]) ^ 93); break;
                case 2: chars[i] = (char) (((int) chars[i]) ^ 67); break;
                case 3: chars[i] = (char) (((int) chars[i]) ^ 43); break;
                default: chars[i] = (char) (((int) chars[i]) ^ 116); break;
            }
        }
        prefix = new String(chars).intern();
    }
}
