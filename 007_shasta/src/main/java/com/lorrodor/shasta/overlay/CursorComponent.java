/*
 * A black LineSeparator of the given length that shows the given cursor while the mouse is over
 * it.
 */
package com.lorrodor.shasta.overlay;

import com.lorrodor.shasta.ui2.LineSeparator;

import java.awt.Color;
import java.awt.Cursor;

public class CursorComponent extends LineSeparator {

	public CursorComponent(int length, Cursor cursor) {
		super(length, Color.BLACK);
		setCursor(cursor);
	}

}
