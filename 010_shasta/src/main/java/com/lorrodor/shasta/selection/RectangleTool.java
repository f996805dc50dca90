/*
 * Draws a rectangular selection with a rubber-band component placed on the canvas. A left press
 * records the start point and adds the band. Drags update the band's bounds and broadcast DRAG
 * shape events plus BOUNDS_UPDATE tool events. A left release finishes, removing the band and
 * firing a COMPLETE event that carries the final Rectangle. Constrain mode forces a square, and
 * move mode shifts the whole rectangle.
 */
package com.lorrodor.shasta.selection;

import com.lorrodor.shasta.events.RectangleBorderPanel;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;

import com.lorrodor.shasta.util.ImageUtils;

public class RectangleTool extends BaseTool2 {
	
	protected Point startPoint = null;
	protected Point endPoint = null;
	
	protected Cursor startCursor = ImageUtils.loadCursor( strings[0], new Point( 7, 7 ), 1 );
	protected Cursor endCursor = ImageUtils.loadCursor( strings[1], new Point( 8, 9 ), 1 );
	protected JComponent rubberBand;
	
	public RectangleTool() {
		
		super();
		rubberBand = createRubberBand();
	}
	
	protected JComponent createRubberBand() {
		
		return new RectangleBorderPanel();
	}
	
	@Override
	protected Cursor getDefaultCursor() {
		
		return startCursor;
	}
	
	@Override
	protected Cursor getActiveCursor() {
		
		return endCursor;
	}

	@Override
	protected void start() {
		
		super.start();
		
		rubberBand.setBounds( startPoint.x, startPoint.y, 0, 0 );
		getCanvas().add( rubberBand );
	}
	
	@Override
	protected void finish() {
		
		super.finish();
		
		// Read before the band is removed and the points are cleared, so the event carries the
		// final rectangle.
		Rectangle bounds = rubberBand.getBounds();
		
		getCanvas().remove( rubberBand );
		
		startPoint = null;
		endPoint = null;
		
		getCanvas().repaint();
		
		ShapeEvent evt = new ShapeEvent( this );
		evt.setType( ShapeEventType.COMPLETE );
		evt.setData( (Object)bounds );
		fireShapeEvent( evt );
	}
	
	@Override
	public void mousePressed(MouseEvent e) {
		
		if ( e.getButton() == MouseEvent.BUTTON1 ) {
			
			startPoint = e.getPoint();
			start();
		}
	}
	
	@Override
	public void mouseReleased(MouseEvent e) {
		
		if ( e.getButton() == MouseEvent.BUTTON1 ) {
			
			if ( !isActive() ) return;
			
			endPoint = e.getPoint();
			updateBounds();
			finish();
		}
	}
	
	@Override
	public void mouseDragged(MouseEvent e) {
		
		if ( !isActive() ) return;

		Point point = e.getPoint();
		
		if ( isMoveMode() ) {
			
			// Shifting the start by the same delta as the end moves the rectangle without resizing
			// it; start (10,10), end (50,40) and pointer (55,42) give start (15,12) and keep the
			// 40 by 30 size.
			startPoint.x += ( point.x - endPoint.x );
			startPoint.y += ( point.y - endPoint.y );
		}
		
		endPoint = point;
		updateBounds();

		getCanvas().repaint();
		
		ShapeEvent evt = new ShapeEvent( this );
		evt.setType( ShapeEventType.DRAG );
		evt.setPoint( point );
		evt.setBounds( rubberBand.getBounds() );
		fireShapeEvent( evt );
		
		ToolEvent te = new ToolEvent( this, this, rubberBand.getBounds() );
		ToolManager.getInstance().fireEvent( te );
	}
	
	@Override
	public void mouseMoved(MouseEvent e) {
		
		ShapeEvent evt = new ShapeEvent( this );
		evt.setType( ShapeEventType.MOVE );
		evt.setPoint( e.getPoint() );
		fireShapeEvent( evt );
		
		ToolEvent te = new ToolEvent( this, this, e.getPoint() );
		ToolManager.getInstance().fireEvent( te );
	}
	
	protected void updateBounds() {
		
		if ( endPoint == null || startPoint == null ) return;
		
		int x = startPoint.x;
		int y = startPoint.y;
		
		int x2 = endPoint.x;
		int y2 = endPoint.y;
		
		int w = 0;
		int h = 0;
		
		// The side is the smaller of the two spans, and the square grows from the start toward the
		// pointer; start (100,100) and end (60,120) give spans 40 and 20, so side 20 and bounds
		// (80,100,20,20).
		if ( isConstrained() ) { // square
			
			w = x2 > x ? x2 - x : x - x2;
			h = y2 > y ? y2 - y : y - y2;
			
			if ( w < h ) {
				h = w;
			}
			else w = h;
			
			if ( x2 < x ) {
				x -= w;
			}
			if ( y2 < y ) {
				y -= h;
			}
			
			rubberBand.setBounds( x, y, w, h );
			return;
		}

		w = x2 > x ? x2 - x : x - x2;
		h = y2 > y ? y2 - y : y - y2;
		
		// Normalises to the top-left corner so that drags in any direction give positive sizes;
		// start (50,50) and end (20,90) give bounds (20,50,30,40).
		x = Math.min( x, x2 );
		y = Math.min( y, y2 );
		
		rubberBand.setBounds( x, y, w, h );
	}

	private static final String[] strings;
	static {
		// strings are stored XOR-encoded
		String[] values = new String[] { "", "" };
		for ( int s = 0; s < values.length; s++ ) {
			char[] chars = values[s].toCharArray();
			for ( int n = 0; n < chars.length; n++ ) chars[n] ^= ( n % 5 == 0 ? 12 : n % 5 == 1 ? 26 : n % 5 == 2 ? 103 : n % 5 == 3 ? 114 : 70 );
			values[s] = new String( chars ).intern();
		}
		strings = values;
	}
}
