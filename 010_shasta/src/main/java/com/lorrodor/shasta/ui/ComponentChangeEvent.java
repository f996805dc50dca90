package com.lorrodor.shasta.ui;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.EventObject;

/**
 * Supplies change information to component change listeners.
 */
public class ComponentChangeEvent extends EventObject
{
    private Rectangle bounds;
    private Rectangle clipBounds;
    private Point location;
    private EventType type;

    /**
     * Constructor that allows the component and event type to be supplied.
     *
     * @param view      the view that supplies the event.
     * @param type      the type of component change event.
     */
    public ComponentChangeEvent(ShastaView view, EventType type)
    {
        super(view);
        this.type = type;
    }

    /**
     * Accessor for the view.
     *
     * @return the view on which the event occurred.
     */
    public ShastaView getView()
    {
        return (ShastaView)getSource();
    }

    /**
     * Returns the type of change events that have occurred on the view.
     *
     * @return the type of view change.
     */
    public EventType getType()
    {
        return type;
    }

    /**
     * Returns the view bounds of the view, as inferred from the event.
     *
     * @return the view bounds.
     */
    public Rectangle getBounds()
    {
        return bounds;
    }

    /**
     * Assigns the view bounds of the view, as derived from the event.
     *
     * @param bounds the view bounds.
     */
    public void setBounds(Rectangle bounds)
    {
        this.bounds = bounds;
    }

    /**
     * Returns the view location of the view, as inferred from the event.
     *
     * @return the view location.
     */
    public Point getLocation()
    {
        return location;
    }

    /**
     * Assigns the view location of the view, as derived from the event.
     *
     * @param location the view location.
     */
    public void setLocation(Point location)
    {
        this.location = location;
    }

    /**
     * Returns the dirty region of the view, as inferred from the event.
     *
     * @return the dirty region.
     */
    public Rectangle getClipBounds()
    {
        return clipBounds;
    }

    /**
     * Assigns the dirty region of the view, as derived from the event.
     *
     * @param clipBounds the dirty region.
     */
    public void setClipBounds(Rectangle clipBounds)
    {
        this.clipBounds = clipBounds;
    }

    @Override
    public String toString()
    {
        return label + type;
    }

    /**
     * Decodes an obfuscated string literal.
     */
    private static String decode(String text)
    {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++){
            int mask;
            switch (i % 5){
                case 0:
                    mask = 126;
                    break;
                case 1:
                    mask = 64;
                    break;
                case 2:
                    mask = 48;
                    break;
                case 3:
                    mask = 51;
                    break;
                default:
                    mask = 102;
                    break;
            }
            chars[i] = (char)(chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    private static final String label = decode("");

}
