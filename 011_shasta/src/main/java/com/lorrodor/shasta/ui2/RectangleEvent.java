package com.lorrodor.shasta.ui2;

import java.awt.Rectangle;
import java.util.EventObject;

import com.lorrodor.shasta.widgets.SelectionRectangle;

/**
 * An event carrying a rectangle, 
 * sent by a rectangle source.
 */
public class RectangleEvent extends EventObject { 
    private Rectangle rectangle;
    
    
    /**
     * Constructs an event with the given 
     * source and rectangle.
     * 
     * @param source the event source 
     * @param rectangle the rectangle for the event
     */
    public RectangleEvent(SelectionRectangle source, Rectangle rectangle) {
        super(source);

        this.rectangle = rectangle;
    }
    
    
    /**
     * Gets the source that originated this event.
     *  
     * @return the event source 
     */
    public SelectionRectangle getOwner() {
        return (SelectionRectangle)getSource();
    }
    
    
    /**
     * Gets the contained rectangle value.
     * 
     * @return the rectangle to get
     */
    public Rectangle getRectangle() {
        return rectangle;
    }
}
