/*
 * Carries a resize event from a ResizableBox, tagged with a BoxEventType. Only the source and type
 * are fixed at construction; bounds, area and location stay null until their setters are called,
 * and toString puts a fixed text before the type.
 */
package com.lorrodor.shasta.ui2;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.EventObject;

/** Extended event for Resizable Box handles.
 *
 */
public class BoundsEvent extends EventObject {

    private Rectangle bounds;
    private Rectangle area;
    private Point location;

    private BoxEventType model;

    public BoundsEvent( ResizableBox component, BoxEventType model ) {
        super( component );
        this.model = model;
    }

    /**
     * The cast holds because the constructor only accepts a ResizableBox as the source.
     */
    public ResizableBox getComponent() { return (ResizableBox) getSource(); }

    public BoxEventType getModel() { return model; }

    public Rectangle getBounds() { return bounds; }

    public void setBounds( Rectangle Bounds ) { bounds = Bounds; }

    public Point getLocation() { return location; }

    public void setLocation( Point Location ) { location = Location; }

    public Rectangle getArea() { return area; }

    public void setArea( Rectangle Area ) { area = Area;}

    public String toString() { return texts + model; }

    private static final String texts = fromXorChars(toXorChars(""));

    private static char[] toXorChars(String string) {
        return string.toCharArray();
    }

    /**
     * XORs each character in place with a five-character key, cycled by index modulo 5, then
     * interns the result so equal texts share one instance.
     */
    private static String fromXorChars(char[] chars) {
        for (int i = 0, n = chars.length; i < n; i++) {
            chars[i] ^= "?yN`*".charAt(i % 5);
        }

        return new String(chars).intern();
    }
}
