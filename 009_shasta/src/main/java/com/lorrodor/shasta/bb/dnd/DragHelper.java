/*
 * Holds the static state and drawing shared by the drag and drop callbacks of SectionItem
 * components. Events are accepted only when their drop action includes a move. The outline is a
 * dotted rectangle three pixels thick, drawn in XOR mode. The last outlined rectangle and the
 * dragged item are kept in static fields between callbacks, so only one drag is tracked at a time.
 */
package com.lorrodor.shasta.bb.dnd;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;

/** Helper for drop target <code>DropTarget</code> implementation. */
class DragHelper {
	private static Stroke dashStroke = new BasicStroke(1.0f, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 1.0f, new float[] { 0.0f, 2f }, 0.0f);
	private static SectionItem source;
	private static Rectangle outlineRect;

	public static boolean accepts(DropTargetDragEvent event) {
		return (event.getDropAction() & DnDConstants.ACTION_MOVE) != 0;
	}

	public static boolean accepts(DropTargetDropEvent event) {
		return (event.getDropAction() & DnDConstants.ACTION_MOVE) != 0;
	}

	public static void drawOutline(Graphics g, Rectangle rect) {
		Graphics2D g2 = (Graphics2D) g;
		g2.setColor(Color.BLACK);
		g2.setStroke(dashStroke);
		g.setXORMode(Color.WHITE);
		g2.drawRect(rect.x, rect.y, rect.width - 1, rect.height - 1);
		g2.drawRect(rect.x + 1, rect.y + 1, rect.width - 3, rect.height - 3);
		g2.drawRect(rect.x + 2, rect.y + 2, rect.width - 5, rect.height - 5);
		outlineRect = rect;
	}

	public static void clearOutline(Graphics g) {
		if (outlineRect != null) {
			// XOR drawing undoes itself, so drawing the stored rectangle again erases it; a second
			// call with nothing stored draws nothing.
			drawOutline(g, outlineRect);
		}
		outlineRect = null;
	}

	public static SectionItem getSource() {
		return source;
	}

	public static void setSource(SectionItem item) {
		source = item;
	}
}
