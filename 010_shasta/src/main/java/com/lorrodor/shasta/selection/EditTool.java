/*
 * Builds a shape one click at a time and then lets it be moved as a whole. Each release adds a
 * point. The shape is finished by clicking within 4 of the first point once more than two points
 * exist, by a double click, or by Enter, while Escape cancels and then finishes. Between clicks
 * the last point follows the pointer; in move mode the whole shape is translated instead, keeping
 * the offset at which it was grabbed.
 */
package com.lorrodor.shasta.selection;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import com.lorrodor.shasta.util.ImageUtils;

public class EditTool extends AbstractTool {
	
	protected Cursor defaultCursor;
	protected Cursor handleCursor;
	protected Cursor cornerCursor;
	
	public EditTool() {
		
		defaultCursor = ImageUtils.loadCursor( strings[0], new Point( 4, 16 ), 1 );
		handleCursor = ImageUtils.loadCursor( strings[2], new Point( 8, 9 ), 1 );
		cornerCursor = ImageUtils.loadCursor( strings[1], new Point( 4, 16 ), 1 );
	}

	private Dimension dragOffset = null;
	/**
	 * Gates mouseReleased: start clears it, and mousePressed or finish set it, so a release that
	 * arrives after start without a fresh press is ignored.
	 */
	private boolean pressed;
	
	@Override
	protected void start() {
		
		super.start();
		dragOffset = null;
		pressed = false;
	}
	
	@Override
	protected void finish() {

		super.finish();
		dragOffset = null;
		pressed = true;
	}

	@Override
	protected Cursor getDefaultCursor() {
		
		return defaultCursor;
	}
	
	@Override
	protected Cursor getActiveCursor() {
		
		return handleCursor;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		
		pressed = true;
	}
	
	@Override
	public void mouseReleased(MouseEvent e) {

		if ( !pressed ) return;
		
		Point point = e.getPoint();
		
		if ( isComplete() ) {
			
			// The second release of the double click that just finished the shape must not start a
			// new one.
			if ( e.getClickCount() > 1 ) return;
			start();
		}
		
		addPoint( point );
		
		// a click near the first point or a double click ends the shape
		if ( getPointCount() > 2 && ( isNear( getFirstPoint(), point, 4 ) || e.getClickCount() > 1 ) ) {
			
			finish();
		}
	}

	@Override
	public void mouseMoved(MouseEvent e) {
		
		if ( isActive() ) {
			
			Point point = e.getPoint();
			
			if ( isMoveMode() ) {
				
				Rectangle b = getShape().getBounds();
				// Captured on the first move after entering move mode, so the shape keeps its
				// position relative to the pointer. For example, bounds at (10,10) and pointer at
				// (15,12) give offset (5,2), and a later pointer at (20,12) gives dx = 20-5-10 =
				// 5.
				if ( dragOffset == null ) {
					dragOffset = new Dimension( point.x - b.x, point.y - b.y );
				}
				int dx = point.x - dragOffset.width - b.x;
				int dy = point.y - dragOffset.height - b.y;
				getShape().translate( dx, dy );
			}
			else { // update cursor
				if ( !isComplete() ) {
					if ( isNear( getFirstPoint(), point, 4 ) ) {
						
						getCanvas().setCursor( cornerCursor );
					}
					else getCanvas().setCursor( defaultCursor );
				}
				
				moveLastPoint( point );
			}
			
			((Component)e.getSource()).repaint();
		}
		
		ToolEvent te = new ToolEvent( this, this, e.getPoint() );
		ToolManager.getInstance().fireEvent( te );
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		
		mouseMoved( e );
	}

	@Override
	public void keyPressed(KeyEvent e) {
		
		if ( e.getKeyCode() == KeyEvent.VK_ESCAPE ) {
			
			cancel();
			finish();
			return;
		}
		
		if ( e.getKeyCode() == KeyEvent.VK_ENTER ) {
			finish();
			return;
		}
		
		super.keyPressed( e );
	}
	
	@Override
	protected void setMoveMode(boolean s) {
		
		super.setMoveMode( s );
		dragOffset = null;
	}	
	
	@Override
	protected void setConstrained(boolean s) {
		
		super.setConstrained( s );
		if ( s ) {
			moveLastPoint( getConstrainedPoint() );
		}
		else {
			moveLastPoint( mousePoint );
		}
		
		refresh();
	}
	
	private static final String[] strings;
	static {
		// strings are stored XOR-encoded
		String[] values = new String[] { "", "", "" };
		for ( int s = 0; s < values.length; s++ ) {
			char[] chars = values[s].toCharArray();
			for ( int n = 0; n < chars.length; n++ ) chars[n] ^= ( n % 5 == 0 ? 26 : n % 5 == 1 ? 75 : n % 5 == 2 ? 78 : n % 5 == 3 ? 101 : 107 );
			values[s] = new String( chars ).intern();
		}
		strings = values;
	}
}
