/*
 * Shows a color as a bordered panel's background, which is the only place the color is kept:
 * getColor reads it, and setColor or a successful drop replaces it. A click fires a property
 * change carrying the color. A drag gesture wraps the color in a ColorTransferable. A drop is
 * taken only for a copy or move action that offers a flavor whose representation class is Color.
 * Constructor flags switch dragging and dropping on separately.
 */
package com.lorrodor.shasta.ui3;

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

import com.lorrodor.shasta.util.LoggerFactory;

class ColorSwatch extends JPanel implements MouseListener, DragGestureListener, DropTargetListener {

	private static final long serialVersionUID = 3963658907704735636L;
	private static Logger log = LoggerFactory.getLogger(decode(prepare(
"")));
	/**
	 * labels[0] is the property name fired on click; labels[1] is the message logged when a drop's
	 * data can't be read.
	 */
	private static final String[] labels = {
decode(prepare("")),
decode(prepare(""))
	};
	
	public ColorSwatch(Color color, boolean canDrag, boolean canDrop) {
		this.setBackground(color);
		this.setBorder(BorderFactory.createLineBorder(Color.BLACK, 1));
		this.addMouseListener(this);
		if (canDrag) {
			DragSource ds = DragSource.getDefaultDragSource();
			ds.createDefaultDragGestureRecognizer(this, DnDConstants.ACTION_COPY, this);
		}
		if (canDrop) {
			// The DropTarget registers itself on this panel and sends drag events to the listener
			// methods below, so no reference to it is kept.
			new DropTarget(this, this);
		}
	}

	public Color getColor() {
		return this.getBackground();
	}
	
	public void setColor(Color c) {
		this.setBackground(c);
		this.repaint();
	}

	public void mouseEntered(MouseEvent e) {
		this.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
	}
	
	public void mouseExited(MouseEvent e) {
		this.setCursor(Cursor.getDefaultCursor());
	}
	
	public void mouseClicked(MouseEvent e) {
		// Because the old value is null, the change event fires even when the color has not
		// changed.
		this.firePropertyChange(ColorSwatch.labels[0], null, this.getBackground());
	}
	
	public void mousePressed(MouseEvent e) {
	}
	
	public void mouseReleased(MouseEvent e) {
	}

	public void dragGestureRecognized(DragGestureEvent dge) {
		ColorTransferable t = new ColorTransferable(this.getBackground());
		// A null cursor leaves the drag cursor to the default handling.
		dge.startDrag(null, t);
	}

	public boolean canAcceptDrag(DropTargetDragEvent e) {		
		int action = e.getDropAction();
		// The action is a bit mask: copy, move or both pass, and any other action fails before the
		// flavors are checked.
		boolean result = ((action & DnDConstants.ACTION_COPY) != 0) || ((action & DnDConstants.ACTION_MOVE) != 0);
		if (result) {
			result = this.hasColorFlavor(e.getCurrentDataFlavors());			
		}
		return result;
	}
	
	public boolean canAcceptDrop(DropTargetDropEvent e) {
		int action = e.getDropAction();
		boolean result = ((action & DnDConstants.ACTION_COPY) != 0) || ((action & DnDConstants.ACTION_MOVE) != 0);
		if (result) {
			result = this.hasColorFlavor(e.getCurrentDataFlavors());
		}
		return result;
	}
	
	/**
	 * Returns true at the first flavor whose representation class is exactly Color; a null or
	 * empty array gives false.
	 */
	public boolean hasColorFlavor(DataFlavor[] flavors) {
		boolean z = (LoggerFactory.stopFlag != 0);
		boolean result = false;
		if (flavors != null) {
			for (int i = 0; i < flavors.length; i++) {
				result = flavors[i].getRepresentationClass().equals(Color.class);
				if (z) {
					return result;
				}
				if (result) {
					return true;
				}
			}
		}		
		return false;
	}

	public void dragEnter(DropTargetDragEvent e) {
		if (!this.canAcceptDrag(e)) {
			e.rejectDrag();
		}
	}
	
	public void dragExit(DropTargetEvent e) {
	}
	
	public void dragOver(DropTargetDragEvent e) {
	}
	
	public void dropActionChanged(DropTargetDragEvent e) {
		// The action can change during a drag, so the same check is repeated here.
		if (!this.canAcceptDrag(e)) {
			e.rejectDrag();
		}
	}
	/*
	 * check accept 
	 * get transferable
	 * get color
	 * set target color
	 * catch ex
	 * log error
	 */
	public void drop(DropTargetDropEvent e) {

		boolean z = (LoggerFactory.stopFlag != 0);
		Transferable t;
		DataFlavor[] flavors;
		if (this.canAcceptDrop(e)) {
			// The drop is accepted as a copy even when the action that passed the check was move.
			e.acceptDrop(DnDConstants.ACTION_COPY);
			t = e.getTransferable();
			flavors = t.getTransferDataFlavors();
			
			// Uses the first Color flavor whose data can be read; if reading fails, the error is
			// logged and the next Color flavor is tried.
			for (int i = 0; i < flavors.length; i++) {
				if (flavors[i].getRepresentationClass().equals(Color.class)) {
					try {
						this.setColor((Color)t.getTransferData(flavors[i]));
						break;
					} catch (Exception ex) {
						log.error(ColorSwatch.labels[1], ex);
					}					
				}
				if (z) {
					break;
				}
			}
		} else {
			e.rejectDrop();
		}
				
	}

	// Prepares an encoded string for decoding.
	private static char[] prepare(String s) {
		char[] chars = s.toCharArray();
		// Only one-character input is changed here, XORed with 0x21; longer input reaches decode
		// as is.
		if (chars.length == 1) {
			chars[0] ^= 0x21;
		}
		return chars;
	}

	// Reverses the XOR masking of an encoded string.
	private static String decode(char[] chars) {
		// Each character is XORed with one of five keys chosen by its position mod 5; position 7
		// uses the key for 7 % 5 = 2, which is 46.
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 66;
				break;
			case 1:
				key = 57;
				break;
			case 2:
				key = 46;
				break;
			case 3:
				key = 126;
				break;
			default:
				key = 33;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
}
