/*
 * A Swing panel that shows one color as its background and lets the user pass that color around by
 * clicking or by drag and drop. A click fires a property change that carries the current color.
 * When drag is enabled, a copy gesture starts a drag that carries the color in a
 * ColorTransferable. When drop is enabled, drops are checked by action and by data flavor, and the
 * first Color payload that can be read replaces the background.
 */
package com.lorrodor.shasta.ui3;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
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

import com.lorrodor.shasta.util.DebugLog;

import org.apache.log4j.Logger;

public class ColorSwatchPanel extends JPanel implements MouseListener,
    DragGestureListener, DropTargetListener
{
    private static Logger logger = DebugLog.getLogger(s("û'ê@ëH"));

    /**
     * Index 0 is the error text logged when reading dropped data fails. Index 1 is the property
     * name fired on each click.
     */
    private static final String[] messages = { s("_Ùùó½Õ¸ÛÚªÓÏ¦àý,ð"),
        s("Sçû¡"), };

    /**
     * The color lives only in the background, and a one-pixel black border outlines the swatch.
     * Drag recognition is created for DnDConstants.ACTION_COPY (1). The DropTarget registers
     * itself on this component through its constructor, so the new object needs no field.
     */
    public ColorSwatchPanel(Color c, boolean allowsDrag, boolean allowsDrop)
    {
        setBackground(c);
        setBorder(BorderFactory.createLineBorder(Color.BLACK, 1));
        addMouseListener(this);
        if (allowsDrag)
        {
            DragSource.getDefaultDragSource()
                .createDefaultDragGestureRecognizer(this, 1, this);
        }
        if (allowsDrop)
        {
            new DropTarget(this, this);
        }
    }
    
    public Color getColor()
    {
        return getBackground();
    }
    
    /**
     * The repaint makes the new background show at once, even when the call does not come from
     * Swing painting.
     */
    public void setColor(Color c)
    {
        setBackground(c);
        repaint();
    }

    @Override
    public void mouseEntered(MouseEvent e)
    {
        // Predefined cursor 12 is Cursor.HAND_CURSOR, which marks the swatch as clickable;
        // mouseExited restores the default cursor.
        Cursor cursor = Cursor.getPredefinedCursor(12);
        setCursor(cursor);
    }
    
    @Override
    public void mouseExited(MouseEvent e)
    {
        setCursor(Cursor.getDefaultCursor());
    }
    
    @Override
    public void mouseClicked(MouseEvent e)
    {
        // The old value is null, so PropertyChangeSupport fires on every click, even when the
        // color has not changed since the last click.
        firePropertyChange(messages[1], null, getBackground());
    }
    
    @Override
    public void mousePressed(MouseEvent e)
    {
    }
    
    @Override
    public void mouseReleased(MouseEvent e)
    {
    }
    
    @Override
    public void dragGestureRecognized(DragGestureEvent e)
    {
        // A null cursor lets the drag source pick the platform's default drag cursor; the
        // transferable holds the color as it is when the drag starts.
        e.startDrag(null, new ColorTransferable(getBackground()));
    }
    
    public boolean acceptsDragEvent(DropTargetDragEvent event)
    {
        int action = event.getDropAction();
        // Bit 0x1 is ACTION_COPY and bit 0x2 is ACTION_MOVE. Either one, for example 3 (copy or
        // move), passes on to the flavor check, while ACTION_LINK alone returns false.
        if (((action & 0x1) != 0) || ((action & 0x2) != 0))
        {
            return hasColorFlavor(event.getCurrentDataFlavors());
        }
        
        return false;
    }
    
    public boolean acceptsDropEvent(DropTargetDropEvent event)
    {
        int action = event.getDropAction();
        if (((action & 0x1) != 0) || ((action & 0x2) != 0))
        {
            return hasColorFlavor(event.getCurrentDataFlavors());
        }
        
        return false;
    }
    
    /**
     * A null array returns false. Flavors match by their representation class being exactly Color,
     * not by MIME type, so subclass representations do not count.
     */
    public boolean hasColorFlavor(DataFlavor[] dataFlavors)
    {
        if (dataFlavors != null)
        {
            for (int i = 0; i < dataFlavors.length; i++)
            {
                if (dataFlavors[i].getRepresentationClass().equals(Color.class))
                {
                    return true;
                }
            }
        }
        
        return false;
    }

    @Override
    public void dragEnter(DropTargetDragEvent event)
    {
        // Checks run only on enter and when the user changes the action; dragOver does not check
        // again.
        if (!acceptsDragEvent(event))
        {
            event.rejectDrag();
        }
    }

    @Override
    public void dragExit(DropTargetEvent event)
    {
    }

    @Override
    public void dragOver(DropTargetDragEvent event)
    {
    }

    @Override
    public void dropActionChanged(DropTargetDragEvent event)
    {
        if (!acceptsDragEvent(event))
        {
            event.rejectDrag();
        }
    }

    @Override
    public void drop(DropTargetDropEvent event)
    {
        if (!acceptsDropEvent(event))
        {
            event.rejectDrop();
        } 
        else
        {
            // The drop is accepted as a copy even when the user asked for a move, so the source
            // keeps its color.
            event.acceptDrop(1);
            Transferable transferable = event.getTransferable();
            DataFlavor[] flavors = transferable.getTransferDataFlavors();
            // The first Color flavor whose data can be read wins and ends the method. A failed
            // read is logged and the loop goes on to the next flavor.
            for (int i = 0; i < flavors.length; i++)
            {
                DataFlavor flavor = flavors[i];
                if (flavor.getRepresentationClass().equals(Color.class))
                {
                    try
                    {
                        setColor((Color) transferable.getTransferData(flavor));
                        return;
                    }
                    catch (Exception e)
                    {
                        logger.error(messages[0], e);
                    }
                }
            }
        }
    }
    
    // Decodes an obfuscated string literal.
    private static String s(String x)
    {
        // Each char is XORed with one of five values, chosen by its index mod 5. A one-char string
        // gets an extra XOR with 101 before the loop. The result is interned, so equal results
        // share one instance.
        int l = x.length();
        char[] y = new char[l];
        x.getChars(0, l, y, 0);
        if (y.length == 1) y[0] ^= 101;
        l = y.length;
        for (int i = 0; l > i; i++)
        {
            y[i] ^= (i % 5 == 0 ? 61 :
                    (i % 5 == 1 ? 95 :
                    (i % 5 == 2 ? 102 :
                    (i % 5 == 3 ? 77 :
                    101))));
        }
        x = new String(y);
        return x.intern();
    }
    
}
