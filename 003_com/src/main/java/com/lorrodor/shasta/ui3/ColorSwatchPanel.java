/*
 * A bordered panel that shows one colour as its background and can serve as a drag source, a drop
 * target, or both, for Color data. A click fires a property change carrying the current colour. A
 * drag exports the colour through ColorTransferable, and a drop whose data has a Color
 * representation flavour replaces the background. The drag and drop accept checks share one
 * flavour test, supportsColorFlavor. No field holds the colour: the component background is its
 * only store.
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

import com.lorrodor.shasta.util.DebugLog;

class ColorSwatchPanel
    extends JPanel
    implements MouseListener, DragGestureListener, DropTargetListener
{
  /**
   * Used only when reading the colour out of a dropped Transferable throws.
   */
  private static Logger log;
  private static final String[] strings;
  static
  {
    // Decoded once at class load: index 1 is the property name fired on click and index 0 the
    // message logged when a drop fails.
    strings = new String[]
    {
      xorDecode( toXorChars( "" ) ),
      xorDecode( toXorChars( "" ) )
    };
    log = DebugLog.getLogger( xorDecode( toXorChars( "" ) ) );
  }

  
  /**
   * The two flags decide which drag-and-drop hooks get installed; with both false the panel is
   * only a clickable swatch.
   */
  public ColorSwatchPanel( final Color c, final boolean isDragEnabled, final boolean isDropEnabled )
  {
    this.setBackground( c );
    this.setBorder( BorderFactory.createLineBorder( Color.BLACK, 1 ) );
    this.addMouseListener( this );
    
    if ( isDragEnabled )
    {
      // Registers this panel as its own gesture listener with copy as the only source action, so
      // dragGestureRecognized always starts a copy.
      DragSource.getDefaultDragSource().createDefaultDragGestureRecognizer( this, DnDConstants.ACTION_COPY, this );
    }
    
    if ( isDropEnabled )
    {
      // The DropTarget attaches itself to the panel and routes events to this listener, so no
      // reference to it has to be kept.
      new DropTarget( this, this );
    }
  }
  
  
  /**
   * Reads the colour straight from the background, the same value that clicks and drags hand out.
   */
  public Color getColor()
  {
    return this.getBackground();
  }
  
  
  public void setColor( final Color c )
  {
    this.setBackground( c );
    // Queues a redraw so the swatch shows the new colour.
    this.repaint();
  }
  
  
  public void mouseEntered( final MouseEvent e )
  {
    // The hand cursor marks the swatch as clickable while the pointer is over it.
    this.setCursor( Cursor.getPredefinedCursor( Cursor.HAND_CURSOR ) );
  }
  
  
  public void mouseExited( final MouseEvent e )
  {
    this.setCursor( Cursor.getDefaultCursor() );
  }
  
  
  public void mouseClicked( final MouseEvent e )
  {
    // With a null old value, firePropertyChange cannot find old and new equal, so every click
    // notifies listeners even when the colour has not changed.
    this.firePropertyChange( strings[ 1 ], null, this.getBackground() );
  }
  
  
  public void mousePressed( final MouseEvent e )
  {
  }
  
  
  public void mouseReleased( final MouseEvent e )
  {
  }
  
  
  public void dragGestureRecognized( final DragGestureEvent event )
  {
    Transferable t = new ColorTransferable( this.getBackground() );
    // A null cursor leaves the drag cursor to the drag source's default handling for the action.
    event.startDrag( null, t  );
  }
  
  
  /**
   * Accepts when the offered action has the move or copy bit set and some flavour carries a Color;
   * an action of ACTION_LINK alone fails the mask test.
   */
  public boolean acceptsDragEvent( final DropTargetDragEvent event )
  {
    int action = event.getDropAction();
    if ( ( action & ( DnDConstants.ACTION_MOVE | DnDConstants.ACTION_COPY ) ) != 0 )
    {
      if ( supportsColorFlavor( event.getCurrentDataFlavors() ) )
      {
        return true;
      }
    }
    
    return false;
  }
  
  
  /**
   * Applies the same action and flavour test as acceptsDragEvent, but to a drop event.
   */
  public boolean acceptsDropEvent( final DropTargetDropEvent event )
  {
    int action = event.getDropAction();
    if ( ( action & ( DnDConstants.ACTION_MOVE | DnDConstants.ACTION_COPY ) ) != 0 )
    {
      if ( supportsColorFlavor( event.getCurrentDataFlavors() ) )
      {
        return true;
      }
    }
    
    return false;
  }
  
  
  /**
   * A null array or a list with no matching flavour gives false; the representation class must be
   * Color itself, and a subclass does not match.
   */
  public boolean supportsColorFlavor( final DataFlavor[] flavors )
  {
    boolean isSupported = false;
    
    if ( flavors != null )
    {
      for ( int i = 0; i < flavors.length; i++ )
      {
        isSupported = flavors[ i ].getRepresentationClass().equals( Color.class );
        if ( RuntimeFlags2.controlFlag )
          return isSupported;
        if ( isSupported )
          return true;
      }
    }
    
    return false;
  }
  
  
  public void dragEnter( final DropTargetDragEvent event )
  {
    // Rejecting on entry lets the drag feedback show that this panel refuses the data.
    if ( !this.acceptsDragEvent( event ) )
    {
      event.rejectDrag();
    }
  }
  
  
  public void dragExit( final DropTargetEvent event )
  {
  }
  
  
  public void dragOver( final DropTargetDragEvent event )
  {
  }
  
  
  public void dropActionChanged( final DropTargetDragEvent event )
  {
    // Runs the check again because a change of modifier keys can switch the action, for example to
    // link, which must then be refused.
    if ( !this.acceptsDragEvent( event ) )
    {
      event.rejectDrag();
    }
  }

  
  /**
   * Refuses drops that fail acceptsDropEvent; otherwise it accepts as a copy and takes the first
   * Color flavour whose data can be read.
   */
  public void drop( final DropTargetDropEvent event )
  {
    if ( !this.acceptsDropEvent( event ) )
    {
      event.rejectDrop();
      return;
    }
    
    // The drop must be accepted before getTransferData is called; it is accepted as a copy even
    // when move was offered.
    event.acceptDrop( DnDConstants.ACTION_COPY );
    
    Transferable trans = event.getTransferable();
    DataFlavor[] dataFlavors = trans.getTransferDataFlavors();
    for ( int i = 0; i < dataFlavors.length; i++ )
    {
      final DataFlavor flavor = dataFlavors[ i ];
      if ( flavor.getRepresentationClass().equals( Color.class ) )
      {
        try
        {
          final Color color = (Color)trans.getTransferData( flavor );
          this.setColor( color );
          
          return;
        }
        catch ( Exception e )
        {
          // The failure is logged and the loop goes on, so a later Color flavour can still supply
          // the value.
          log.error( strings[ 0 ], e );
        }
      }
      if ( RuntimeFlags2.controlFlag )
        return;
    }
  }

  // decoding of the encoded string constants
  private static char[] toXorChars( String s )
  {
    // A one-character input gets an extra XOR before the cyclic pass in xorDecode.
    final char[] chars = s.toCharArray();
    if ( chars.length == 1 )
      chars[0] ^= 29;
    return chars;
  }
  
  private static String xorDecode( char[] l)
  {
    // The XOR value cycles with the index modulo 5; for example, indexes 1 and 6 both use the
    // second case.
    for ( int i = 0, len = l.length; i < len; ++i )
    {
      int xor;
      switch( i % 5 )
      {
        case 0: xor = 56; break;
        case 1: xor = 27; break;
        case 2: xor = 45; break;
        case 3: xor = 125; break;
        default: xor = 29;
      }
      l[ i ] ^= xor;
    }
    // Interning returns the canonical String instance for the decoded text.
    return new String( l ).intern();
  }
}
