/*
 * Drives a point-collecting drag gesture. A press starts the tool. Each drag either appends the
 * pointer position or, in move mode before completion, moves the last point, and a release
 * finishes. Every mouse movement is broadcast as a POINT_UPDATE ToolEvent through the ToolManager
 * singleton.
 */
package com.lorrodor.shasta.selection;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseEvent;

import com.lorrodor.shasta.util.ImageUtils;

public class DragTool extends AbstractTool {
	
	protected Cursor moveCursor;
	protected Cursor resizeCursor;
	
	@Override
	protected Cursor getDefaultCursor() {
		// Loaded on first request and cached, so the image is read once per tool instance; the
		// same holds for the active cursor below.
		if ( moveCursor == null ) {
			moveCursor = ImageUtils.loadCursor( strings[1], new Point( 3, 13 ), 1 );
		}
		return moveCursor;
	}

	@Override
	protected Cursor getActiveCursor() {
		if ( resizeCursor == null ) {
			resizeCursor = ImageUtils.loadCursor( strings[0], new Point( 4, 16 ), 1 );
		}
		return resizeCursor;
	}
	
	@Override
	public void mousePressed(MouseEvent e) {
		
		start();
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		
		if ( !isActive() ) return;
		
		// While the shape is incomplete, move mode only repositions the newest point; otherwise
		// dragging keeps adding points.
		if ( !isMoveMode() || isComplete() ) {

			addPoint( e.getPoint() );
		}
		else {
			
			moveLastPoint( e.getPoint() );
		}
		
		refresh();
	}
	
	@Override
	public void mouseReleased(MouseEvent e) {
		
		if ( !isActive() ) return;

		finish();
	}

	@Override
	public void mouseMoved(MouseEvent e) {
		
		ToolEvent te = new ToolEvent( this, this, e.getPoint() );
		ToolManager.getInstance().fireEvent( te );
	}
	
	private static final String[] strings;
	static {
		// strings are stored XOR-encoded
		String[] values = new String[] { "", "" };
		for ( int s = 0; s < values.length; s++ ) {
			char[] chars = values[s].toCharArray();
			for ( int n = 0; n < chars.length; n++ ) chars[n] ^= ( n % 5 == 0 ? 81 : n % 5 == 1 ? 60 : n % 5 == 2 ? 105 : n % 5 == 3 ? 105 : 16 );
			values[s] = new String( chars ).intern();
		}
		strings = values;
	}
}
