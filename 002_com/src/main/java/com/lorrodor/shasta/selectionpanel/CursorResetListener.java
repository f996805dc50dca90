/*
 * Restores the default arrow cursor on the slide sorter view on every mouse move, replacing any
 * cursor set on the view before.
 */
package com.lorrodor.shasta.selectionpanel;

import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

class CursorResetListener extends MouseMotionAdapter
{
	final SlideSorterPanel view;

	CursorResetListener(SlideSorterPanel view)
	{
		this.view = view;
	}

	public void mouseMoved(MouseEvent e)
	{
		view.setCursor(Cursor.getDefaultCursor());
	}
}
