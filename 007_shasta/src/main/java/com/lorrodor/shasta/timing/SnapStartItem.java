/*
 * A toolbar item that aligns the end of its layout node with the end of its parent, shifted by the
 * offset. The node's end minus the offset should equal the parent's end. It fixes a mismatch by
 * moving the node when its flags allow that, and otherwise, or additionally when relayoutLocked is
 * set, by giving the node a top margin. It merges with, and creates as sibling, another
 * SnapStartItem whose layout node is this item's parent.
 */
package com.lorrodor.shasta.timing;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.view.PageView;
import com.lorrodor.shasta.view.ViewNode;

import javax.swing.Icon;

import org.apache.log4j.Logger;

public class SnapStartItem extends ToolbarItem
{
   private static final Logger LOG = LoggerFactory.getLogger( xorDecode( toXorChars( "" ) ) );
   public static final String NAME = xorDecode( toXorChars( "" ) );
   public static final String TITLE = QResourceManager.getInstance().getString(
      xorDecode( toXorChars( "" ) ) );
   public static final Icon ICON = QResourceManager.getInstance().getImage(
      xorDecode( toXorChars( "" ) ) );

   @Override
   public String getName()
   {
      return NAME;
   }

   @Override
   public String getTitle()
   {
      return TITLE;
   }

   @Override
   public Icon getIcon()
   {
      return ICON;
   }

   @Override
   public boolean canMerge( ToolbarItem other )
   {
      // The match is with the same class, unlike the centre and end items, which pair with each
      // other.
      if( other instanceof SnapStartItem && getParent() != null
         && getParent() == other.findLayoutNode() ) return true;
      return false;
   }

   @Override
   public ToolbarItem createSibling()
   {
      // The new item gets the parent's tag as its index, but not this item's offset, so its offset
      // starts at 0.
      ToolbarItem item = new SnapStartItem();
      item.setIndex( getParent().getTag() );
      return item;
   }

   @Override
   public void update()
   {
      ViewNode parent = getParent();
      ViewNode layout = findLayoutNode();
      if( layout == null ) return;
      PageView pageView = (PageView) parent.findAncestor( PageView.class );
      // Both nodes must be on the same PageView, because their starts are measured against it.
      if( pageView != ( (PageView) layout.findAncestor( PageView.class ) ) )
         return;
      int myStart = layout.getStart( pageView );
      int parentStart = parent.getStart( pageView );
      int myEnd = myStart + layout.getDuration();
      int parentEnd = parentStart + parent.getDuration();
      // The check accepts a node that ends offset units past the parent's end. For example,
      // parentEnd 120 and offset 5 expect myEnd 125.
      if( myEnd - getOffset() != parentEnd )
      {
         if( layout.getLayoutFlags().isMovable() && layout.getLayoutFlags().isShiftable() )
         {
            // The start is computed as parentEnd minus the remaining length. For example,
            // parentEnd 120, duration 30 and offset 5 give a start of 95 and an end of 125. A
            // negative start is clamped to 0 in placeInLayout.
            placeInLayout( layout, parentEnd
               - ( layout.getDuration() - getOffset() ) );
            // When relayoutLocked is false, the move ends the update. When it is true, the margin
            // branch below can also apply.
            if( !relayoutLocked ) return;
         }
         if( layout.getLayoutFlags().hasMargin() )
         {
            // The margin pushes the node down to the parent's end, measured from the start as read
            // before any move. For example, parentEnd 120 and myStart 95 give 25, and a negative
            // gap becomes 0.
            layout.setTopMargin( Math.max( parentEnd - myStart, 0 ) );
            return;
         }
      }
   }

   // Turns an encoded literal into chars; a one-char literal gets an extra mask.
   private static char[] toXorChars( final String s )
   {
      final char[] cryptedChars = s.toCharArray();
      if( cryptedChars.length == 1 ) cryptedChars[ 0 ] ^= 113;
      return cryptedChars;
   }

   // Decodes the chars with a five-value repeating XOR mask.
   private static String xorDecode( char[] cryptedChars )
   {
      for( int i = 0, n = cryptedChars.length; i < n; i++ )
         switch( i % 5 )
         {
         case 0:
            cryptedChars[ i ] ^= 79;
            break;
         case 1:
            cryptedChars[ i ] ^= 96;
            break;
         case 2:
            cryptedChars[ i ] ^= 6;
            break;
         case 3:
            cryptedChars[ i ] ^= 9;
            break;
         default:
            cryptedChars[ i ] ^= 113;
            break;
         }
      return new String( cryptedChars ).intern();
   }

}
