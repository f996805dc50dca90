/*
 * Base for items that tie a layout node, found by its tag on the parent's PageView, to a parent
 * ViewNode. Subclasses implement update to reposition that node and use placeInLayout to set
 * starts, which are never negative. The index (the tag, with -1 meaning none) and the offset are
 * saved to and loaded from XML attributes. apply remaps the index after nodes are re-tagged. The
 * static relayoutLocked flag is shared by every item and changes how apply and the subclasses'
 * update methods fall through.
 */
package com.lorrodor.shasta.timing;

import com.lorrodor.shasta.archive2.Node;
import com.lorrodor.shasta.archive2.XmlSerializer;
import com.lorrodor.shasta.exception.ExceptionReporter;
import com.lorrodor.shasta.util.XmlUtils;
import com.lorrodor.shasta.view.NodeCallback;
import com.lorrodor.shasta.view.PageView;
import com.lorrodor.shasta.view.ViewNode;

import java.util.HashSet;
import java.util.Map;

import javax.swing.Icon;

import org.jdom.Element;

public abstract class ToolbarItem
   implements XmlSerializer, Cloneable, NodeCallback
{
   /**
    * These hold the XML attribute names used by writeXml and readXml. They are computed once when
    * the class loads.
    */
   private final static String indexAttr = xorDecode( "".toCharArray() );
   private final static String offsetAttr = xorDecode( "".toCharArray() );
   private ViewNode parent;
   /**
    * The value -1 means no layout node is targeted. findLayoutNode then returns null, and writeXml
    * leaves the attribute out.
    */
   private int index = -1;
   private int offset;
   public static boolean relayoutLocked;

   public ToolbarItem()
   {
   }

   public ToolbarItem( int index )
   {
      this.index = index;
   }

   @Override
   public boolean equals( Object obj )
   {
      if( !getClass().isInstance( obj ) ) return false;
      ToolbarItem other = (ToolbarItem) obj;
      // Parents are compared by reference and offset is not compared, so two items differing only
      // in offset are equal.
      if( parent != other.parent ) return false;
      if( index != other.index ) return false;
      return true;
   }

   @Override
   public ToolbarItem clone()
   {
      ToolbarItem clone = null;
      try
      {
         // This is a shallow copy, so the clone refers to the same parent ViewNode object.
         clone = (ToolbarItem) super.clone();
      }
      catch( CloneNotSupportedException e )
      {
         // If cloning fails, the error is reported and the method returns null.
         ExceptionReporter.getInstance().report( e );
      }
      return clone;
   }

   public void apply( Map<Integer, ViewNode> nodeMap, boolean isBreak )
   {
      // nodeMap is keyed by the current index. The matched node's tag becomes the new index, so
      // the item follows a node whose tag changed.
      ViewNode node = nodeMap.get( getIndex() );
      if( node != null )
      {
         setIndex( node.getTag() );
         // With relayoutLocked true, a matched item still reaches the isBreak step below and can
         // lose its index.
         if( !relayoutLocked ) return;
      }
      // When isBreak is set and no early return happened, the item is detached by setting its
      // index to -1.
      if( isBreak )
         setIndex( -1 );
   }

   public ViewNode getParent()
   {
      return parent;
   }

   public void setParent( ViewNode parent )
   {
      this.parent = parent;
   }

   public int getIndex()
   {
      return index;
   }

   public void setIndex( int index )
   {
      this.index = index;
   }

   public int getOffset()
   {
      return offset;
   }

   public void setOffset( int offset )
   {
      this.offset = offset;
   }

   public abstract void update();

   public abstract String getName();

   public abstract String getTitle();

   public abstract Icon getIcon();

   public abstract boolean canMerge( ToolbarItem other );

   public abstract ToolbarItem createSibling();

   /**
    * The default reserves no width, and subclasses can override this.
    */
   public int getReservedWidth( HashSet<Integer> tagMap )
   {
      return 0;
   }

   public ViewNode findLayoutNode()
   {
      // Without an index, a parent, or an enclosing PageView there is no layout node, and each of
      // those cases returns null.
      if( index == -1 ) return null;
      ViewNode parent = getParent();
      if( parent == null ) return null;
      PageView pageView = (PageView) parent.findAncestor( PageView.class );
      if( pageView != null ) return pageView.findByTag( index );
      return null;
   }

   public void writeXml( Node parent, Element elem )
   {
      // Only the index is optional in the output. readXml restores a missing index as -1 and a
      // missing offset as 0, so a written item reads back the same.
      if( index != -1 ) elem.setAttribute( indexAttr, Integer.toString( index ) );
      elem.setAttribute( offsetAttr, Integer.toString( offset ) );
   }

   public void readXml( Node parent, Element elem ) throws Exception
   {
      index = XmlUtils.getAttributeInt( elem, indexAttr, -1 );
      offset = XmlUtils.getAttributeInt( elem, offsetAttr, 0 );
   }

   protected void placeInLayout( ViewNode node, int pos )
   {
      PageView pageView = (PageView) node.findAncestor( PageView.class );
      // Start positions are clamped at 0, so a computed negative position lands at the start of
      // the page view.
      node.setStart( pageView, Math.max( 0, pos ) );
   }

   // Decodes the chars with a five-value repeating XOR mask.
   private static String xorDecode( char[] cryptedChars )
   {
      for( int i = 0, n = cryptedChars.length; i < n; i++ )
         switch( i % 5 )
         {
         case 0:
            cryptedChars[ i ] ^= 70;
            break;
         case 1:
            cryptedChars[ i ] ^= 80;
            break;
         case 2:
            cryptedChars[ i ] ^= 12;
            break;
         case 3:
            cryptedChars[ i ] ^= 31;
            break;
         default:
            cryptedChars[ i ] ^= 125;
            break;
         }
      // The char array passed in is changed in place, and the resulting string is interned.
      return new String( cryptedChars ).intern();
   }
}
