/*
 * A black LineSeparator with a given edge that shows the supplied cursor over itself.
 */
package com.lorrodor.shasta.editor;

import com.lorrodor.shasta.ui2.LineSeparator;

import java.awt.Color;
import java.awt.Cursor;

public final class CursorPanel extends LineSeparator {
    public CursorPanel(int edge, Cursor cursor) {
        super(edge, Color.BLACK);

        this.setCursor(cursor);
    }
}
