/*
 * Swatch panel whose background is the colour it shows. A click reports that colour through a
 * property change event, a drag gesture exports it as a ColorTransferable, and a drop of a
 * Color-typed flavour replaces it. The constructor flags decide whether the drag recognizer and
 * the drop target are installed, so a swatch can be display only, a drag source, a drop target or
 * both. Drag-enter, action changes and the drop itself all pass through the same checks: the
 * action test in canAcceptDrag and canAcceptDrop, then the flavour test in supportsColorFlavor.
 */
package com.lorrodor.shasta.ui2;

import javax.swing.BorderFactory;

class ColorSwatchPanel extends javax.swing.JPanel implements
   java.awt.event.MouseListener,
   java.awt.dnd.DragGestureListener,
   java.awt.dnd.DropTargetListener
{
    /**
     * Logger used by drop to record a failed read of the transferred colour.
     */
    private static org.apache.log4j.Logger log =
        org.apache.log4j.LogManager.getLogger(decodeString(decodeChars("")));
    /**
     * Two strings built once at class load: index 0 is the log message for a failed drop, and
     * index 1 is the property name fired on a click.
     */
    private static java.lang.String[] texts = {
        decodeString(decodeChars("")),
        decodeString(decodeChars(""))
    };

   /**
    * Constructor
    */
   public ColorSwatchPanel(java.awt.Color aColor, boolean isDragEnabled, boolean isDropEnabled)
   {
      super();
      setBackground( aColor );
      setBorder( BorderFactory.createLineBorder( java.awt.Color.BLACK, 1 ) );
      // The panel listens to its own mouse events, which drive the hand cursor and the click
      // notification.
      addMouseListener(this);

      if (isDragEnabled)
      {
         java.awt.dnd.DragSource ds = java.awt.dnd.DragSource.getDefaultDragSource();
         // Only copy is offered as a source action; the recognizer calls dragGestureRecognized on
         // this panel when a drag begins.
         ds.createDefaultDragGestureRecognizer(this, java.awt.dnd.DnDConstants.ACTION_COPY, this);
      }

      if (isDropEnabled)
      {
         // Constructing the DropTarget with this component registers it on the component, so the
         // reference need not be kept.
         new java.awt.dnd.DropTarget( this, this );
      }
   }

   /**
    * Return the swatch colour
    */
   public java.awt.Color getColor()
   {
      // The colour is held only in the background property; there is no separate field.
      return getBackground();
   }

   /**
    * Sets the swatch colour
    */
   public void setColor(java.awt.Color aColor)
   {
      setBackground( aColor );
      repaint();
   }

   /*
    * @see MouseListener#mouseEntered(java.awt.event.MouseEvent)
    */
   public void mouseEntered(java.awt.event.MouseEvent e)
   {
      setCursor( java.awt.Cursor.getPredefinedCursor( java.awt.Cursor.HAND_CURSOR ));
   }

   /*
    * @see MouseListener#mouseExited(java.awt.event.MouseEvent)
    */
   public void mouseExited(java.awt.event.MouseEvent e)
   {
      setCursor( java.awt.Cursor.getDefaultCursor());
   }

   /*
    * @see MouseListener#mouseClicked(java.awt.event.MouseEvent)
    */
   public void mouseClicked(java.awt.event.MouseEvent e)
   {
      // Because the old value is null, listeners get the event even when the colour is unchanged,
      // so every click is reported.
      firePropertyChange(texts[1], null, getBackground() );
   }

   /**
    * Not implemented
    */
   public void mousePressed(java.awt.event.MouseEvent e) {}

   /**
    * Not implemented
    */
   public void mouseReleased(java.awt.event.MouseEvent e) {}

   /*
    * @see java.awt.dnd.DragGestureListener#dragGestureRecognized(java.awt.dnd.DragGestureEvent)
    */
   public void dragGestureRecognized(java.awt.dnd.DragGestureEvent dge)
   {
      // A null cursor lets the drag source choose its default drag cursor; the transferable
      // carries the colour as it is when the drag starts.
      dge.startDrag( null, new ColorTransferable( getBackground() ) );
   }

   /**
    * Tests if the dragged data can be accepted by this swatch
    */
   public boolean canAcceptDrag(java.awt.dnd.DropTargetDragEvent dtde)
   {
      // The offered action must include the copy or the move bit; a link-only action fails here
      // before any flavour is examined.
      boolean acceptable = ( (dtde.getDropAction() & java.awt.dnd.DnDConstants.ACTION_COPY) != 0 ||
                             (dtde.getDropAction() & java.awt.dnd.DnDConstants.ACTION_MOVE) != 0);
      return acceptable && supportsColorFlavor( dtde.getCurrentDataFlavors() );
   }

   /**
    * Tests if the dropped data can be accepted by this swatch
    */
   public boolean canAcceptDrop(java.awt.dnd.DropTargetDropEvent dtde)
   {
      boolean acceptable = ( (dtde.getDropAction() & java.awt.dnd.DnDConstants.ACTION_COPY) != 0 ||
                             (dtde.getDropAction() & java.awt.dnd.DnDConstants.ACTION_MOVE) != 0);
      // The same rule as canAcceptDrag, applied when the drop happens.
      return acceptable && supportsColorFlavor( dtde.getCurrentDataFlavors() );
   }

   /**
    * Tests if the given set of data flavours supports colour objects
    */
   public boolean supportsColorFlavor(java.awt.datatransfer.DataFlavor[] flavors)
   {
      // Stays false for a null or empty array.
      boolean acceptable = false;
      if (flavors != null)
         for (int i = 0; i < flavors.length; i++)
         {
            // Each pass overwrites the result, so the value returned comes from the last flavour
            // examined.
            acceptable = flavors[i].getRepresentationClass().equals( java.awt.Color.class );
            // The loop stops at the first Color flavour; when ItemEditorDialog.mode is nonzero it
            // stops after the first flavour whatever its type.
            if (com.lorrodor.shasta.ui2.ItemEditorDialog.mode != 0 || acceptable)
               break;
         }

      return acceptable;
   }

   /*
    * @see java.awt.dnd.DropTargetListener#dragEnter(java.awt.dnd.DropTargetDragEvent)
    */
   public void dragEnter(java.awt.dnd.DropTargetDragEvent dtde)
   {
      // An accepted drag needs no call here; only a rejection is signalled.
      if (!canAcceptDrag(dtde))
            dtde.rejectDrag();
   }

   /*
    * @see java.awt.dnd.DropTargetListener#dragExit(java.awt.dnd.DropTargetEvent)
    */
   public void dragExit(java.awt.dnd.DropTargetEvent dte)
   {
      // not implemented
   }

   /*
    * @see java.awt.dnd.DropTargetListener#dragOver(java.awt.dnd.DropTargetDragEvent)
    */
   public void dragOver(java.awt.dnd.DropTargetDragEvent dtde)
   {
      // not implemented
   }

   /*
    * @see java.awt.dnd.DropTargetListener#dropActionChanged(java.awt.dnd.DropTargetDragEvent)
    */
   public void dropActionChanged(java.awt.dnd.DropTargetDragEvent dtde)
   {
      // A change of user action, for example through a modifier key, is checked again with the
      // same rules.
      if (!canAcceptDrag(dtde))
            dtde.rejectDrag();
   }

   /*
    * @see java.awt.dnd.DropTargetListener#drop(java.awt.dnd.DropTargetDropEvent)
    */
   public void drop(java.awt.dnd.DropTargetDropEvent dtde)
   {
      if (!canAcceptDrop(dtde))
      {
         dtde.rejectDrop();
      }
      else
      {
         // The drop is accepted as a copy even when only move was offered.
         dtde.acceptDrop(java.awt.dnd.DnDConstants.ACTION_COPY);
         java.awt.datatransfer.Transferable transferable = dtde.getTransferable();

         java.awt.datatransfer.DataFlavor[] flavors = transferable.getTransferDataFlavors();
         for (int i = 0; i < flavors.length; i++)
         {
            java.awt.datatransfer.DataFlavor flavor = flavors[i];
            // Flavours are tried in the order the transferable lists them, and the first Color
            // flavour whose data can be read sets the swatch.
            if (flavor.getRepresentationClass().equals( java.awt.Color.class ))
            {
               // get the color and apply it to the swatch
               java.awt.Color color;
               try
               {
                  color = (java.awt.Color)transferable.getTransferData(flavor);
                  setColor( color );
                  break;
               }
               catch (Exception e)
               {
                  // A failed read is logged and the loop moves on to the next flavour.
                  log.error(texts[0], e);
               }
            }

            // With ItemEditorDialog.mode nonzero, only the first flavour is tried.
            if (com.lorrodor.shasta.ui2.ItemEditorDialog.mode != 0)
               break;
         }
      }
   }

   /**
    * Converts the string to a char array; a one-char array is first XORed with 69, and longer
    * arrays pass through unchanged.
    */
   private static char[] decodeChars(java.lang.String str) {
      char[] chs = str.toCharArray();
      if (chs.length == 1)
         chs[0] ^= 69;
      return chs;
   }

   /**
    * XORs each char in place with a key chosen by its index modulo 5 and returns the interned
    * string. Remainder 0 uses 5, 1 uses 77, 2 uses 73, 3 uses 72 and 4 uses 69, so index 6 uses 77
    * again.
    */
   private static java.lang.String decodeString(char[] chs) {
      for (int i = 0, l;
         i < (l = chs.length);
         i++) {
         chs[i] ^= (char) (
            ((i % 5) != 1) ?
               ((i % 5) != 0) ?
                  ((i % 5) != 2) ?
                     ((i % 5) != 3) ? 69 : 72
                   : 73
                : 5
             : 77
         );
      }
      return new java.lang.String(chs).intern();
   }
}
