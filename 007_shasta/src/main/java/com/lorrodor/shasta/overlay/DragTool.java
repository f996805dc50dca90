/*
 * Freehand drag tool built on PolygonTool. A press activates it, each drag while active appends
 * the mouse point to the polygon and repaints, and the release deactivates it. While space is held
 * and the polygon already has points, the point goes through addConstrainedPoint instead. Both
 * cursors are loaded on first request and cached in their fields. Every mouse move, active or not,
 * sends an UpdateEvent with the unscaled point to ToolManager's listeners.
 */
package com.lorrodor.shasta.overlay;

import com.lorrodor.shasta.util.LoggerFactory;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseEvent;

import com.lorrodor.shasta.util.ImageUtils;

public class DragTool extends PolygonTool
{
    protected Cursor grabCursor;
    protected Cursor panCursor;
    private static final String[] strings = {decode(""), decode("")};
    
    // Unmasks an XOR-encoded string.
    private static String decode(String s)
    {
        char[] cs = s.toCharArray();
        for (int i = 0; i < cs.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 97;
                    break;
                case 1:
                    key = 26;
                    break;
                case 2:
                    key = 104;
                    break;
                case 3:
                    key = 68;
                    break;
                default:
                    key = 98;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs).intern();
    }
    
    //- CONSTRUCT
    
    public DragTool()
    {
    }
    
    //- CURSORS
    
    @Override
    protected Cursor getDefaultCursor()  
    {
        // Loaded only on the first call and reused afterwards; the hotspot is (3, 13).
        if (this.grabCursor == null) {
            this.grabCursor = ImageUtils.loadCursor(strings[1], new Point(3, 13), 1);
        }
        return this.grabCursor;
    }
    
    @Override
    protected Cursor getActiveCursor()
    {
        if (this.panCursor == null) {
            this.panCursor = ImageUtils.loadCursor(strings[0], new Point(4, 16), 1);
        }
        return this.panCursor;
    }

    /*********************************************************************************************
    * MOUSE LISTENERS
    *********************************************************************************************/
    
    @Override
    public void mousePressed(MouseEvent e)
    {
        // Any mouse button activates the tool; unlike RectangleTool there is no BUTTON1 check.
        setActive();
    }
    
    @Override
    public void mouseDragged(MouseEvent e)
    {
        // Drags that did not begin with a press on this tool are ignored.
        if (!isActive())
            return;
        
        // With space held and at least one point present, the point goes through
        // addConstrainedPoint; on an empty polygon the plain addPoint2 path runs instead.
        if (isSpaceHeld() && !isEmpty())
        {
            addConstrainedPoint(e.getPoint());
            if ((LoggerFactory.stopFlag != 0))
                addPoint2(e.getPoint());
        }
        else              
            addPoint2(e.getPoint());                         // add point to polygon
        repaintCanvas();                           // redraw UI
    }
    
    @Override
    public void mouseReleased(MouseEvent e) 
    {
        if (!isActive())
            return;
        
        clearActive();                             // deactivate tool
    }

    @Override
    public void mouseMoved(MouseEvent e)
    {
        // Sent even while inactive, so listeners can track the pointer in unscaled coordinates.
        UpdateEvent update = new UpdateEvent(this, this, unscalePoint(e.getPoint()));
        ToolManager.getInstance().dispatch(update);
    }
}
