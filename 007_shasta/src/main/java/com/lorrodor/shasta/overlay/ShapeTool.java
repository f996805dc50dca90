/*
 * Builds a polygon from clicks. A press sets pressed, and each later release adds the click point;
 * the first release on an empty polygon also activates the tool. The shape closes through
 * clearActive once it has more than two points and a release lands within 4 of the first point or
 * is a double click. Enter also closes the shape, while Escape clears the polygon and deactivates.
 * While active, moves and drags preview the next point via addConstrainedPoint, and holding space
 * translates the whole polygon. The offset field holds the space-drag grab offset and is reset
 * whenever activation or the space state changes.
 */
package com.lorrodor.shasta.overlay;

import com.lorrodor.shasta.util.LoggerFactory;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import com.lorrodor.shasta.util.ImageUtils;

/**
 * Tool that builds a polygon point by point; it completes when the first point
 * is clicked again or on a double click.
 */

public class ShapeTool extends PolygonTool
{
    protected Cursor defaultCursor;
    protected Cursor activeCursor;
    protected Cursor handleCursor;
    /**
     * Offset from the polygon's bounds origin to the pointer, captured when a space-move starts;
     * null means it is captured on the next move.
     */
    private Dimension offset = null;
    /**
     * Gates mouseReleased: a press sets it, setActive clears it and clearActive sets it. A release
     * therefore counts only after a press seen since activation, or after a shape has been
     * finished.
     */
    private boolean pressed;
    private static final String[] strings = {decode(""), decode(""), decode("")};

    // Unmasks an XOR-encoded string.
    private static String decode(String s)
    {
        char[] cs = s.toCharArray();
        for (int i = 0; i < cs.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 34;
                    break;
                case 1:
                    key = 98;
                    break;
                case 2:
                    key = 125;
                    break;
                case 3:
                    key = 38;
                    break;
                default:
                    key = 13;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs).intern();
    }

    //- CONSTRUCT
    
    public ShapeTool()
    {
        // All three cursors are loaded once at construction. handleCursor is shown while hovering
        // near the first point.
        this.defaultCursor = ImageUtils.loadCursor(strings[2], new Point(4, 16), 1);
        this.activeCursor = ImageUtils.loadCursor(strings[0], new Point(8, 9), 1);
        this.handleCursor = ImageUtils.loadCursor(strings[1], new Point(4, 16), 1);
    }
    
    //- PROPERTIES
    
    @Override
    protected void setActive() 
    {
        super.setActive();
        // A new shape starts with no space-drag offset and needs a fresh press before the next
        // release counts.
        this.offset = null;
        this.pressed = false;
    }
    
    @Override
    protected void clearActive() 
    {
        super.clearActive();
        this.offset = null;
        this.pressed = true;
    }
    
    
    //- CURSORS
    
    @Override
    protected Cursor getDefaultCursor()  
    {
        return this.defaultCursor;
    }
    
    @Override
    protected Cursor getActiveCursor()
    {
        return this.activeCursor;
    }
    
    
    /*********************************************************************************************
    * MOUSE LISTENERS
    *********************************************************************************************/

    @Override
    public void mousePressed(MouseEvent e)
    {
        this.pressed = true;
    }
    
    @Override
    public void mouseReleased(MouseEvent e) 
    {
        if (!this.pressed) 
            return;

        Point point = e.getPoint();
        if (isEmpty()) 
        {
            if (e.getClickCount() > 1)              // ignore dbl-clicks while idle
                return;
                
            // The first release of a new shape activates the tool before its point is added.
            setActive();
        }
        
        addPoint2(point);
        // At least three points are needed. Example: with A, B and C added, a release that
        // isWithin reports near A (limit 4) closes the shape. The closing click's point is still
        // added first.
        if (pointCount() > 2 
                && (isWithin(firstPoint(), point, 4) || e.getClickCount() > 1) ) 
        {
            clearActive();                  // double-click or completing existing polygon
        }
    }
    
    @Override
    public void mouseMoved(MouseEvent e)
    {
        boolean t = (LoggerFactory.stopFlag != 0);
        if (isActive())                              // ignore event if inactive
        {
            final Point point = e.getPoint();

            do 
            {
                if (isSpaceHeld())                   // move entire shape while space held
                {
                    Rectangle bounds = getPolygon().getBounds();
                    if (this.offset == null) 
                    {
                        // The offset is captured on the first space-move so the polygon keeps its
                        // position relative to the pointer. Example: pointer (50,40) with bounds
                        // at (30,30) gives offset (20,10); a later pointer at (60,45) translates
                        // by (60-20-30, 45-10-30) = (10,5).
                        this.offset = new Dimension(point.x - bounds.x, point.y - bounds.y);
                    }
                    int dx = point.x -  this.offset.width - bounds.x;
                    int dy = point.y -  this.offset.height - bounds.y;
                    getPolygon().translate(dx, dy);
                    
                    if (!t) 
                    {
                        // A space-move normally ends here and skips the cursor and preview
                        // updates.
                        break;
                    }
                }
                
                if (!isEmpty()) 
                {
                    // Near the first point the handle cursor shows that a release here would close
                    // the shape.
                    if (isWithin(firstPoint(), point, 4))
                    {
                        getComponent().setCursor(this.handleCursor);
                        if (t)
                            getComponent().setCursor(this.defaultCursor);
                    }
                    else 
                    {
                        getComponent().setCursor(this.defaultCursor);
                    }
                }
                // Moves the preview point to the pointer through addConstrainedPoint.
                addConstrainedPoint(point);
                
            } while (false);
            
            ((Component) e.getSource()).repaint();
        }

        // Dispatched on every move, active or not, with the unscaled pointer position.
        UpdateEvent update = new UpdateEvent(this, this, unscalePoint(e.getPoint()));
        ToolManager.getInstance().dispatch(update);
    }
    
    @Override
    public void mouseDragged(MouseEvent e)
    {
        // Drags are handled exactly like moves, so the preview follows the pointer while a button
        // is held.
        mouseMoved(e);
    }
    
    /*********************************************************************************************
    * KEY LISTENERS
    *********************************************************************************************/
    @Override
    public void keyPressed(KeyEvent e)
    {
        boolean t = (LoggerFactory.stopFlag != 0);
        do {
            
            // Escape discards all points before deactivating, while Enter keeps them and only
            // deactivates. Other keys go to PolygonTool.keyPressed.
            if (e.getKeyCode() == KeyEvent.VK_ESCAPE) 
            {
                clearPolygon();
                clearActive();
                if (!t)
                    break;
            }
    
            if (e.getKeyCode() == KeyEvent.VK_ENTER)
            {
                clearActive();
                if (!t)
                    break;
            }
    
            super.keyPressed(e);
            
        } while (false);
    }
    
    //- SPACE HELD
    
    @Override
    protected void setSpaceHeld(boolean held)
    {
        super.setSpaceHeld(held);
        // Pressing or releasing space resets the grab offset, so the next space-move captures a
        // fresh one.
        this.offset = null;
    }
    
    //- SHIFT HELD
    
    @Override
    protected void setShiftHeld(boolean held)
    {
        super.setShiftHeld(held);
        // Reapplies the constraint right away, passing lastPoint when shift is pressed and the
        // inherited anchor when it is released. It then repaints, so the preview updates without
        // waiting for a mouse move.
        if (held) {
            addConstrainedPoint(lastPoint());
            if ((LoggerFactory.stopFlag != 0)) {
                addConstrainedPoint(this.anchor);
            }
        } else
            addConstrainedPoint(this.anchor);

        repaintCanvas();
    }

}
