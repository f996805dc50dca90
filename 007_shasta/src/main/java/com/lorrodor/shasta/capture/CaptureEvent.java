/*
 * Event passed to capture listeners. It carries the ScreenCaptureFrame that raised it, a status,
 * an optional selected area and an optional free-form data payload.
 */
package com.lorrodor.shasta.capture;

import java.awt.Rectangle;
import java.util.EventObject;

public final class CaptureEvent extends EventObject {

    private static final long serialVersionUID = 8769920309562138324L;
    
    private Rectangle area;
    private CaptureStatus status;
    private Object data;
    
    /**
     * The area stays null with this constructor, and the status is whatever the caller passes.
     */
    public CaptureEvent(ScreenCaptureFrame source, CaptureStatus status) {
        super(source);
        this.status = status;
    }

    /**
     * An area result always starts with status COMPLETED; setStatus can change that later.
     */
    public CaptureEvent(ScreenCaptureFrame source, Rectangle area) {
        super(source);
        
        status = CaptureStatus.COMPLETED;
        this.area = area;
    }
    
    public ScreenCaptureFrame getCaptureSource() {
        // The cast holds because both constructors accept only a ScreenCaptureFrame as the source.
        return (ScreenCaptureFrame) getSource();
    }

    public CaptureStatus getStatus() {
        return status;
    }
    
    public void setStatus(CaptureStatus status) {
        this.status = status;
    }
    
    public Rectangle getArea() {
        return area;
    }
    
    public Object getData() {
    	return data;
    }
    
    public void setData(Object data) {
    	this.data = data;
    }
}
