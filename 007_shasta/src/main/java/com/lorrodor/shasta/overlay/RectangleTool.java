/*
 * Drags out a rectangular selection box. A left-button press records the start point and adds the
 * box component to the canvas. Each drag resizes the box through updateBounds and forwards a DRAG
 * SelectionEvent. The left-button release sets the final bounds and sends a COMPLETE event
 * carrying the box in unscaled coordinates. Holding space while dragging moves the whole box with
 * the mouse, and holding shift keeps it square. Plain moves forward MOVE events, and every move or
 * drag also dispatches an UpdateEvent through ToolManager. startPoint must be set before setActive
 * is called, because setActive reads it.
 */
package com.lorrodor.shasta.overlay;

import com.lorrodor.shasta.util.LoggerFactory;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;

import com.lorrodor.shasta.util.ImageUtils;

/**
 * Tool that drags out a rectangular selection box.
 */
public class RectangleTool extends OverlayHandler
{
    //- STRINGS
    
    private static final String[] strings = {decode(""), decode("")};
    
    // Unmasks an XOR-encoded string.
    private static String decode(String s)
    {
        char[] cs = s.toCharArray();
        for (int i = 0; i < cs.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 8;
                    break;
                case 1:
                    key = 73;
                    break;
                case 2:
                    key = 65;
                    break;
                case 3:
                    key = 79;
                    break;
                default:
                    key = 70;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs).intern();
    }
    
    //- DATA
    
    protected Point startPoint;
    protected Point endPoint;
    protected Cursor resizeCursor;
    protected Cursor drawCursor;
    protected JComponent box;
    
    
    //- CONSTRUCT

    public RectangleTool()
    {
        //- LOAD CURSORS
        
        this.resizeCursor = ImageUtils.loadCursor(strings[1], new Point(7, 7), 1);
        this.drawCursor = ImageUtils.loadCursor(strings[0], new Point(8, 9), 1);
        this.startPoint = null;
        this.endPoint = null;
        
        // createBox is an overridable method called during construction, so a subclass override
        // runs before that subclass's own field initializers.
        this.box = createBox();
    }

    /**
     * Hook for the component used as the visible box; the default is a PaintCanvas.
     */
    protected JComponent createBox()
    {
        return new PaintCanvas();
    }
    
    //- CURSORS
    
    @Override
    protected Cursor getDefaultCursor()  
    {
        return this.resizeCursor;
    }
    
    @Override
    protected Cursor getActiveCursor()
    {
        return this.drawCursor;
    }
    
    //- ENABLE
    
    @Override
    protected void setActive() 
    {
        super.setActive();
        // Needs a non-null startPoint, which is why mousePressed sets it first. The box starts at
        // zero size at the press point and is added to the host component.
        this.box.setBounds(this.startPoint.x, this.startPoint.y, 0, 0);
        getComponent().add(this.box);
    }
    
    @Override
    protected void clearActive()
    {
        super.clearActive();
        // The bounds are read before the box is removed and the points are reset, so the COMPLETE
        // event still carries the final rectangle, converted by unscaleRectangle.
        Rectangle rect = this.box.getBounds();
        getComponent().remove(this.box);
        this.startPoint = null;
        this.endPoint = null;
        getComponent().repaint();
        SelectionEvent event = new SelectionEvent(this);
        event.setMode(SelectionEventType.COMPLETE);
        event.setValue(unscaleRectangle(rect));
        forward(event);
    }
    
    /*********************************************************************************************
    * MOUSE LISTENERS
    *********************************************************************************************/

    @Override
    public void mousePressed(MouseEvent e) 
    {
        // Only the left button starts a selection; presses with other buttons leave the tool
        // untouched.
        if (e.getButton() == MouseEvent.BUTTON1) 
        {
            this.startPoint = e.getPoint();
            setActive();
        }
    }
    
    @Override
    public void mouseReleased(MouseEvent e)
    {
        if (e.getButton() == MouseEvent.BUTTON1) {
            // A release with no active selection is ignored.
            if (!isActive())
                return;
    
            // The release point is applied before clearActive, so the COMPLETE event reports the
            // box at its final size.
            this.endPoint = e.getPoint();
            updateBounds();
            clearActive();
        }
    }
    
    @Override
    public void mouseDragged(MouseEvent m)
    {
        if (!isActive())
            return;
            
        Point point = m.getPoint();
        
        //- SPACE HELD: PROXY MOVE
        
        if (isSpaceHeld() && this.endPoint != null)
        {
            // Space held: startPoint moves by the mouse delta since the last drag. For example,
            // endPoint (10,10) moving to (15,12) shifts the start by (5,2), so the box moves
            // without changing size. This is skipped on the first drag, while endPoint is still
            // null.
            this.startPoint.x += (point.x - this.endPoint.x);
            this.startPoint.y += (point.y - this.endPoint.y);
        }
        
        this.endPoint = point;
        updateBounds();
        
        // Repaints, then notifies the handler chain through forward and the ToolManager listeners
        // through dispatch; both receive the box bounds unscaled.
        getComponent().repaint();
        SelectionEvent event = new SelectionEvent(this);
        event.setMode(SelectionEventType.DRAG);
        event.setPoint(unscalePoint(point));
        event.setBounds(unscaleRectangle(this.box.getBounds()));
        forward(event);
        
        UpdateEvent update = new UpdateEvent(this, this, unscaleRectangle(this.box.getBounds()));
        ToolManager.getInstance().dispatch(update);
    }
    
    @Override
    public void mouseMoved(MouseEvent e) 
    {
        //- PROXY MOUSE MOVES
        
        SelectionEvent event = new SelectionEvent(this);
        // MOVE events carry only the unscaled pointer position and are sent whether or not a drag
        // is active.
        event.setMode(SelectionEventType.MOVE);
        event.setPoint(unscalePoint(e.getPoint()));
        forward(event);

        UpdateEvent update = new UpdateEvent(this, this, unscalePoint(e.getPoint()));
        ToolManager.getInstance().dispatch(update);
    }
    
    //- MANAGE EXTENTS
    
    protected void updateBounds() 
    {
        boolean t = (LoggerFactory.stopFlag != 0);
        // The box cannot be sized until both corners are known.
        if (this.endPoint == null || this.startPoint == null) 
        {
            return;
        }
        
        int x = this.startPoint.x;
        int y = this.startPoint.y;
        int endX = this.endPoint.x;
        int endY = this.endPoint.y;
        int width;
        int height;
        int left;
        int top;
        
        // Both sides take the smaller absolute extent. Example: start (10,10) and end (4,30) give
        // width 6 and height 20, so both become 6. Because the drag went left, left becomes 10 - 6
        // = 4.
        if (isShiftHeld())                  // square box while shift held
        {
            width = endX > x ? endX - x : x - endX;
            height = endY > y ? endY - y : y - endY;
            
            if (width < height) 
            {
                height = width;
                if (t)
                    width = height;
            } else 
            {
                width =  height;
            }
            
            if (endX < x) 
            {
                left = x -  width;
                if (t)
                    left = x;
            } else 
            {
                left = x;
            }
            
            // For an upward drag the top is the start y minus the side, so the square grows upward
            // from the start point; otherwise the top stays at the start y.
            if (endY < y) 
            {
                top = y -  height;
                if (!t) 
                {
                    this.box.setBounds(left, top, width, height);
                    return;
                }
            }
            top = y;
            if (!t) 
            {
                this.box.setBounds(left, top, width, height);
                return;
            }
        }
        
        // Unconstrained box: absolute width and height, with the top-left at the smaller
        // coordinate of each pair. Example: start (20,5) and end (8,15) give left 8, top 5, width
        // 12, height 10.
        width = endX > x ? endX - x : x - endX;
        height = endY > y ? endY - y : y - endY;
        
        left = Math.min(x, endX);
        top = Math.min(y, endY);
        
        this.box.setBounds(left, top, width, height);
    }
}
