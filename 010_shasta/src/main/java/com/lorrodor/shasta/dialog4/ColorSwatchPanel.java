/*
 * Shows a color as the background of a bordered panel and lets the user pass colors around by
 * clicking, dragging and dropping. The background is the only color state: getColor reads it,
 * while setColor and a successful drop write it. A click fires a property change carrying the
 * current color. A recognized drag gesture exports the color in a ColorTransferable. A drop is
 * checked for action and flavor before a Color is read out of the transferable. Drag and drop
 * support is wired up in the constructor only when the matching flag is set.
 */
package com.lorrodor.shasta.dialog4;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

import com.lorrodor.shasta.util.LogConfig;

/**
 * This class is used to show a rectangle of the selected color.  It
 * can also act as a drag source and drop target for colors. 
 */
class ColorSwatchPanel
extends    JPanel
implements MouseListener, DragGestureListener, DropTargetListener 
{
	/**
	 * Assigned in the static initializer; drop uses it to report a transfer read that threw.
	 */
	private static Logger log;

	/**
	 * Create a ColorSwatchPanel
	 */
	public ColorSwatchPanel(Color color, boolean dragEnabled, boolean dropEnabled) {
		
		this.setBackground(color);
		this.setBorder(BorderFactory.createLineBorder(Color.BLACK, 1));

		// Listen to click events
		this.addMouseListener(this);

		// If the client specified that drag is allowed then create the drag source
		if (dragEnabled) {	
			// This panel is both the watched component and the gesture listener, and only copy
			// gestures start a drag.
			DragSource.getDefaultDragSource().createDefaultDragGestureRecognizer(this, 
					DnDConstants.ACTION_COPY, this);
		}

		// If the client specified that drop is allowed then create the drop target
		if (dropEnabled) {
			// The DropTarget constructor attaches itself to this panel, so no reference has to be
			// kept.
			new DropTarget(this, this);
		}
	}

	/**
	 * Get's the color from selected color swatch
	 */
	public Color getColor() {
		return this.getBackground();
	}
	
	/**
	 * Sets the color to use as the background color
	 */
	public void setColor(Color color) {
		this.setBackground(color);
		this.repaint();
	}

	// ================================================================
	// MouseListener methods
	// ================================================================
	
	public void mouseEntered(MouseEvent e) {
		setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
	}

	public void mousePressed(MouseEvent e) {
	}

	public void mouseReleased(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
		setCursor(Cursor.getDefaultCursor());
	}

	public void mouseClicked(MouseEvent e) {
		// The old value is null and the new one is the background, so the event is not suppressed
		// as unchanged; listeners read the color from getNewValue.
		this.firePropertyChange(strings[1], null, this.getBackground());
	}

	// ================================================================
	// DragGestureListener methods
	// ================================================================
	public void dragGestureRecognized(DragGestureEvent e) {
		// A null cursor leaves the choice of drag cursor to the drag source.
		e.startDrag(null, new ColorTransferable(this.getBackground()));
	}

	// ================================================================
	// DropTargetListener methods
	// ================================================================
	
	public boolean acceptsDragEvent(DropTargetDragEvent dtde) {
		int action = dtde.getDropAction();
		// The action is tested bit by bit, so a combined copy-or-move action passes as well as
		// either one alone.
		boolean actionIsAcceptable = (action & DnDConstants.ACTION_COPY)!=0 || (action & DnDConstants.ACTION_MOVE)!=0; 
		return actionIsAcceptable && this.hasColorFlavor(dtde.getCurrentDataFlavors());
	}

	public boolean acceptsDropEvent(DropTargetDropEvent dtde) {
		int action = dtde.getDropAction();
		boolean actionIsAcceptable = (action & DnDConstants.ACTION_COPY)!=0 || (action & DnDConstants.ACTION_MOVE)!=0; 
		return actionIsAcceptable && this.hasColorFlavor(dtde.getCurrentDataFlavors());
	}

	public boolean hasColorFlavor (DataFlavor[] flavors) {
		if (flavors != null) {
			for (int i = 0; i<flavors.length; i++) {
				// Only the representation class is compared, so any flavor whose data class is
				// Color qualifies whatever its MIME type; a null array yields false.
				if (flavors[i].getRepresentationClass().equals(Color.class))
				    return true;
			}
		}
		return false;
	}

	public void dragEnter(DropTargetDragEvent dtde) {
		if (! acceptsDragEvent(dtde)) {
			dtde.rejectDrag();
		}
	}

	public void dragOver(DropTargetDragEvent dtde) {
	}

	public void dropActionChanged(DropTargetDragEvent dtde) {
		if (!acceptsDragEvent(dtde)) {
			dtde.rejectDrag();
		}
	}
	
	public void drop(DropTargetDropEvent dtde) {		
		if (!acceptsDropEvent(dtde)) {
			dtde.rejectDrop();
		} else {
			// The drop is reported as a copy even when a move was requested.
			dtde.acceptDrop(DnDConstants.ACTION_COPY);
			// get data and set the color
			Transferable tr = dtde.getTransferable();
			DataFlavor [] flavors = tr.getTransferDataFlavors();
			// The first Color-flavored entry that reads without an exception wins; after a failure
			// the loop goes on to the next matching flavor.
			for (int i=0; i< flavors.length; i++) {
				if (flavors[i].getRepresentationClass().equals(Color.class)) {
					try {
						this.setColor(((Color)tr.getTransferData(flavors[i])));
						return;
					} catch (Exception e) {
						log.error(strings[0], e);
					}
				}
			}
		}		
	}

	public void dragExit(DropTargetEvent dte) {
	}
	/**
	 * Index 0 is the drop-failure log message and index 1 is the property name fired on click.
	 */
	private static final String[] strings;
	static
	{
		String[] decoded = new String[2];
		decoded[0] = ColorSwatchPanel.decodeString(ColorSwatchPanel.decodeChars(""));
		decoded[1] = ColorSwatchPanel.decodeString(ColorSwatchPanel.decodeChars(""));
		strings = decoded;
		log = LogConfig.getLogger(ColorSwatchPanel.decodeString(ColorSwatchPanel.decodeChars("")));
	}

	// Decodes an encoded string constant
	private static char[] decodeChars(String text)
	{
		      char[] chars = text.toCharArray();
		      
		if (chars.length == 1) chars[0] ^= '>';
		return chars;
	}
	
	private static String decodeString(char[] chars)
	{
		// Each char is XORed with a key picked from a five-entry cycle by i % 5; decodeChars has
		// already applied a separate key to a lone single char. The result is interned, so equal
		// constants share one instance.
		for (int i = 0; (i < chars.length); i++) chars[i] ^= 
		(i % 5 == 0 ? '\006' :
			i % 5 == 1 ? '`' :
					i % 5 == 2 ? '=' :
						i % 5 == 3 ? '\025' :
							'>');
		return new String(chars).intern();
	}
}
