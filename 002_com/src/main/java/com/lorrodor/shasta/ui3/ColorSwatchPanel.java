/*
 * A bordered panel that shows one color as its background and can serve as a drag source, a drop
 * target, or both. The color has no separate field: getColor and setColor read and write the
 * background, and a successful drop ends in setColor. A click fires a property change carrying the
 * current color, and a drag exports it wrapped in a ColorTransferable. The drag listeners and drop
 * share one acceptance test, which needs a copy or move action plus a flavor whose representation
 * class is Color.
 */
package com.lorrodor.shasta.ui3;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragSource;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.event.MouseEvent;

import org.apache.log4j.Logger;

class ColorSwatchPanel extends javax.swing.JPanel implements java.awt.event.MouseListener, java.awt.dnd.DragGestureListener, java.awt.dnd.DropTargetListener    {
    // CONTANTS
    //
    private static Logger logger = com.lorrodor.shasta.util.LogUtil.getLogger( fromXorChars( toXorChars( "" ) ) );

    /* array of string values */
    private static final String[] messages = {
        fromXorChars( toXorChars( "" ) ),
        fromXorChars( toXorChars( "" ) ),
    };



    // CONSTRUCTOR
    //
    public ColorSwatchPanel( java.awt.Color background, boolean draggable, boolean droppable ) {
        super();

        setBackground( background );
        setBorder( javax.swing.BorderFactory.createLineBorder( Color.BLACK, 1 ) );

        addMouseListener( this );

        if( draggable ) {
            // Drags start only with the copy action; the recognizer reports gestures back to
            // dragGestureRecognized on this panel.
            DragSource.getDefaultDragSource().createDefaultDragGestureRecognizer( this, DnDConstants.ACTION_COPY, this );
        }

        if( droppable ) {
            // The DropTarget attaches itself to the panel in its constructor, so no reference
            // needs to be kept.
            new DropTarget( this, this );
        }

    }



    // PUBLIC METHODS
    //
    public java.awt.Color getColor()  {
        // The background is the only place the color is stored.
        return getBackground();
    }


    public void setColor( java.awt.Color value )   {
        setBackground( value );
        repaint();
    }



    // MOUSE ADAPTER
    //
    public void mouseEntered( MouseEvent pEvent ) {
        setCursor( Cursor.getPredefinedCursor( Cursor.HAND_CURSOR ) );
    }


    public void mouseExited( MouseEvent pEvent ) {
        setCursor( Cursor.getDefaultCursor() );
    }


    public void mouseClicked( MouseEvent event ) {
        // Because the old value is null, the event fires on every click, even if the color has not
        // changed.
        firePropertyChange( messages[ 1 ], null, getBackground() );
    }

    public void mousePressed( MouseEvent event ) {}
    public void mouseReleased( MouseEvent event ) {}



    // DRAG GESTURE LISTENER
    //
    public void dragGestureRecognized( DragGestureEvent dge ) {
        // A null cursor lets the drag source pick its default cursor for the current action.
        dge.startDrag( null, new ColorTransferable( getBackground() ) );
    }




    // DROP TARGET LISTENER
    //
    public boolean canAcceptDrag( DropTargetDragEvent dtde ) {
        int dropAction = dtde.getDropAction();

        // Either copy or move is enough. For example, a move drag offering a Color flavor passes,
        // but a link-only drag does not.
        if( ((dropAction & DnDConstants.ACTION_COPY) != 0 || (dropAction & DnDConstants.ACTION_MOVE) != 0) &&
                hasColorFlavor( dtde.getCurrentDataFlavors() ) ) {
           return true;
        }

        return false;
    }



    public boolean canAcceptDrop( DropTargetDropEvent dtde ) {
       int dropAction = dtde.getDropAction();

       // Same test as canAcceptDrag, repeated because the drop event class declares these methods
       // separately.
       if( ((dropAction & DnDConstants.ACTION_COPY) != 0 || (dropAction & DnDConstants.ACTION_MOVE) != 0) &&
               hasColorFlavor( dtde.getCurrentDataFlavors() ) ) {
           return true;
       }

       return false;
   }



    public boolean hasColorFlavor( DataFlavor[] pFlavors ) {
        if( pFlavors != null )   {

            for( int i = 0; i < pFlavors.length; i++ )   {

                // Matches on the representation class only, so any MIME type backed by Color
                // counts; a null array yields false.
                if( pFlavors[ i ].getRepresentationClass().equals( java.awt.Color.class ) ) { return true; }
            }
        }

        return false;
    }



    public void dragEnter( DropTargetDragEvent dtde ) {
       // Rejecting here stops drop feedback for unsupported actions or data.
       if( !canAcceptDrag( dtde ) ) {
           dtde.rejectDrag();
       }
    }



    public void dragExit( DropTargetEvent dte ) {}


    /**
     * No recheck while the pointer moves; the result from dragEnter or dropActionChanged stands.
     */
    public void dragOver( DropTargetDragEvent dtdEvent ) {}


    public void dropActionChanged( DropTargetDragEvent dtde ) {
       if( !canAcceptDrag( dtde ) ) {
           dtde.rejectDrag();
       }
    }




    public void drop( DropTargetDropEvent dtde ) {
        DataFlavor[] flavors;
        java.awt.datatransfer.Transferable transferable;

       if( !canAcceptDrop( dtde ) )  {
           dtde.rejectDrop();
           return;
       }

       // The drop is accepted as a copy even when the user dragged with a move.
       dtde.acceptDrop( DnDConstants.ACTION_COPY );

       transferable = dtde.getTransferable();

       flavors = transferable.getTransferDataFlavors();
       for( int i = 0; i < flavors.length; i++ ) {

           if( flavors[ i ].getRepresentationClass().equals( java.awt.Color.class ) ) {
               try {
                   // get the color back
                   setColor( (java.awt.Color)transferable.getTransferData( flavors[ i ] ) );
                   break;

               } catch( Exception ex )  {

                   // A failed read or cast is logged and the loop goes on to the next matching
                   // flavor.
                   logger.error( messages[ 0 ], ex );
               }
           }

       }
       return;
    }







    // OBFUSCATION METHODS
    //
    private static char[] toXorChars( String str ) {
        char[] ch;

        // toCharArray gives a new array, which fromXorChars then changes in place.
        ch = str.toCharArray();
        // single characters get an extra mask on top of the cycling one
        if( ch.length == 1 ) {
            ch[ 0 ] = (char)( ch[ 0 ] ^ 0x4e );
        }

        return ch;
    }


    private static String fromXorChars( char[] ch ) {
        int mask;


        for( int i = 0, len = ch.length; i < len; i++ ) {
            // The mask cycles by index every five characters; for example, index 7 gives 7 % 5 = 2
            // and mask 0x7d.
            switch( i % 5 ) {
                case 0:
                    mask = 0x0c;
                    break;
                case 1:
                    mask = 0x21;
                    break;
                case 2:
                    mask = 0x7d;
                    break;
                case 3:
                    mask = 0x37;
                    break;
                default:
                    mask = 0x4e;
                    break;
            }
            ch[ i ] = (char)( ch[ i ] ^ mask );
        }

        // intern returns the pooled instance, so equal results are the same String object.
        return new String( ch ).intern();
    }




}
