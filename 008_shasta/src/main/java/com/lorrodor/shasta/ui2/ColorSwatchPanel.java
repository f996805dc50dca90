/*
 * A bordered Swing panel whose background is its colour value. Clicking it fires a property change
 * that carries that colour. When enabled, it is also a drag source that offers the colour in a
 * ColorTransferable, and a drop target that takes on a dropped Color. The static initializer fills
 * messages and logger before any instance exists. Drops pass an action and flavour check
 * (canAcceptDrag during the drag, canAcceptDrop on release) before any transfer data is read.
 */
package com.lorrodor.shasta.ui2;

import com.lorrodor.shasta.util.LogHelper;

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

class ColorSwatchPanel extends JPanel implements MouseListener, DragGestureListener, DropTargetListener {

    /**
     * Index 0 is the error text logged when reading dropped data fails, and index 1 is the
     * property name fired on click.
     */
    private static final String[] messages;
    private static Logger logger;

    static {
        // Each entry passes through toChars and then decode, so both helpers must be defined in
        // this class.
        String[] strings = new String[2];
        strings[0] = decode(toChars(""));
        strings[1] = decode(toChars(""));
        messages = strings;
        logger = LogHelper.getLogger(decode(toChars("")));
    }

    public ColorSwatchPanel(Color color, boolean dragEnabled, boolean dropEnabled) {
        setBackground(color);
        setBorder(BorderFactory.createLineBorder(Color.BLACK, 1));

        addMouseListener(this);

        // The recognizer reports gestures to this panel's dragGestureRecognized and offers only
        // the copy action.
        if (dragEnabled) {
            DragSource dragSource = DragSource.getDefaultDragSource();
            dragSource.createDefaultDragGestureRecognizer(this, DnDConstants.ACTION_COPY, this);
        }
        // Constructing the DropTarget with this component registers it on the panel, so the local
        // variable does not need to be kept.
        if (dropEnabled) {
            DropTarget dropTarget = new DropTarget(this, this);
        }
    }

    // 
    // accessors
    // 

    public Color getColor() {
        // The colour lives only in the background property, so any setBackground call changes what
        // getColor returns.
        return getBackground();
    }

    public void setColor(Color value) {
        setBackground(value);
        // The repaint makes the new background show at once.
        repaint();
    }

    // 
    // MouseListener interface
    // 

    public void mouseEntered(MouseEvent e) {
        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }

    public void mouseExited(MouseEvent e) {
        setCursor(Cursor.getDefaultCursor());
    }

    public void mouseClicked(MouseEvent e) {
        // A null old value makes every click fire the event, even when the colour has not changed.
        firePropertyChange(messages[1], null, getColor());
    }

    public void mousePressed(MouseEvent e) {
    }

    public void mouseReleased(MouseEvent e) {
    }

    // 
    // DragGestureListener interface
    // 

    public void dragGestureRecognized(DragGestureEvent dge) {
        Color color = getColor();
        ColorTransferable transferable = new ColorTransferable(color);
        // A null cursor lets the drag source pick its default drag cursor.
        dge.startDrag(null, transferable);
    }

    // 
    // DropTargetListener interface
    // 

    public boolean canAcceptDrag(DropTargetDragEvent dtde) {
        // Returns true when the requested action includes copy or move and any offered flavour
        // carries a Color. A link-only action is rejected.
        boolean canDrop = false;
        int dropActions = dtde.getDropAction();
        if ((dropActions&DnDConstants.ACTION_COPY) != 0 || (dropActions&DnDConstants.ACTION_MOVE) != 0) {
            DataFlavor[] drainFlavors = dtde.getCurrentDataFlavors();
            if (hasColorFlavor(drainFlavors)) {
                canDrop = true;
            }
        }
        return canDrop;
    }

    /**
     * Applies the same test to the drop event, whose type differs from the drag event.
     */
    public boolean canAcceptDrop(DropTargetDropEvent dtde) {
        boolean canDrop = false;
        int dropActions = dtde.getDropAction();
        if ((dropActions&DnDConstants.ACTION_COPY) != 0 || (dropActions&DnDConstants.ACTION_MOVE) != 0) {
            DataFlavor[] drainFlavors = dtde.getCurrentDataFlavors();
            if (hasColorFlavor(drainFlavors)) {
                canDrop = true;
            }
        }
        return canDrop;
    }

    /**
     * A null array yields false, and the scan stops at the first flavour whose representation
     * class is Color.
     */
    public boolean hasColorFlavor(DataFlavor[] flavors) {
        boolean result = false;
        if (flavors != null) {
            for (final DataFlavor flavor : flavors) {
                if (flavor.getRepresentationClass().equals(Color.class)) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    public void dragEnter(DropTargetDragEvent dtde) {
        // A drag that fails the test is rejected as soon as it enters.
        if (!canAcceptDrag(dtde)) {
            dtde.rejectDrag();
            return;
        }
    }

    public void dragExit(DropTargetEvent dte) {
    }

    public void dragOver(DropTargetDragEvent dtde) {
    }

    public void dropActionChanged(DropTargetDragEvent dtde) {
        // The test is rerun because the user may switch to an action that fails it.
        if (!canAcceptDrag(dtde)) {
            dtde.rejectDrag();
            return;
        }
    }

    public void drop(DropTargetDropEvent dtde) {
        if (!canAcceptDrop(dtde)) {
            dtde.rejectDrop();
            return;
        }
        // The drop is accepted as a copy even when a move was requested.
        dtde.acceptDrop(DnDConstants.ACTION_COPY);
        Transferable t = dtde.getTransferable();
        DataFlavor[] flavors = t.getTransferDataFlavors();
        // Each Color flavour is tried in order. The loop stops at the first one that reads without
        // error, and a failure is logged before the next is tried.
        for (final DataFlavor flavor : flavors) {
            if (flavor.getRepresentationClass().equals(Color.class)) {
                try {
                    Color color = (Color) t.getTransferData(flavor);
                    setColor(color);
                    break;
                } catch (Exception e) {
                    logger.error(messages[0], e);
                }
            }
        }
    }

    // 
    // string decoding
    // 

    private static char[] toChars(String s) {
        // Only a one-character array gets this extra XOR with 0x36. Longer arrays pass through
        // unchanged before decode.
        char[] str = s.toCharArray();
        if (str.length == 1) {
            str[0] ^= 0x36;
        }
        return str;
    }

    // Restores a string stored in obfuscated form.
    private static String decode(char[] str) {
        // Each character is XORed with a key that cycles through 64, 102, 28, 59 and 54 by idx %
        // 5, so index 5 reuses 64. The result is interned.
        int len = str.length;
        for (int idx = 0; idx < len; idx++) {
            int key;
            switch (idx % 5) {
                case 0:
                    key = 64;
                    break;
                case 1:
                    key = 102;
                    break;
                case 2:
                    key = 28;
                    break;
                case 3:
                    key = 59;
                    break;
                default:
                    key = 54;
                    break;
            }
            str[idx] = (char) (str[idx] ^ key);
        }
        return new String(str).intern();
    }
}
