/*
 * A toolbar item that keeps its layout node's start a fixed offset away from its parent's start on
 * the same PageView. canMerge and createSibling pair it with another OffsetItem seen from the
 * other node: the sibling targets this item's parent and uses the negated offset. update does the
 * actual moving through placeInLayout from ToolbarItem.
 */
package com.lorrodor.shasta.timing;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.view.PageView;
import com.lorrodor.shasta.view.ViewNode;

import javax.swing.Icon;

import org.apache.log4j.Logger;

public class OffsetItem extends ToolbarItem
{
   private static final Logger LOG = LoggerFactory
      .getLogger( xorDecode( toXorChars( "" ) ) );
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
      // Merges only with another OffsetItem whose own layout node is this item's parent, meaning
      // the two items describe the same link from opposite ends.
      if( other instanceof OffsetItem && getParent() != null
         && getParent() == other.findLayoutNode() ) return true;
      return false;
   }

   @Override
   public ToolbarItem createSibling()
   {
      // getParent() must be non-null here. The sibling's index becomes the parent's tag, so the
      // parent becomes the sibling's layout node. For example, offset 15 gives the sibling an
      // offset of -15.
      ToolbarItem item = new OffsetItem();
      item.setIndex( getParent().getTag() );
      item.setOffset( getOffset() * -1 );
      return item;
   }

   @Override
   public void update()
   {
      ViewNode parent = getParent();
      // A null parent also ends here, because findLayoutNode returns null without a parent, so the
      // later parent.findAncestor call never sees null.
      ViewNode layout = findLayoutNode();
      if( layout == null ) return;
      PageView pageView = (PageView) parent.findAncestor( PageView.class );
      // Start values are per PageView, so nothing is moved when the parent and the layout node sit
      // on different page views.
      if( pageView != ( (PageView) layout.findAncestor( PageView.class ) ) )
         return;
      int myStart = layout.getStart( pageView );
      int parentStart = parent.getStart( pageView );
      // Moves only when the start is wrong. For example, parentStart 200 and offset -50 target
      // 150, and a negative target is clamped to 0 by placeInLayout.
      if( myStart != parentStart + getOffset() )
         placeInLayout( layout, parentStart + getOffset() );
   }

   // Turns an encoded literal into chars; a one-char literal gets an extra mask.
   private static char[] toXorChars( final String s )
   {
      final char[] cryptedChars = s.toCharArray();
      if( cryptedChars.length == 1 ) cryptedChars[ 0 ] ^= 67;
      return cryptedChars;
   }

   // Decodes the chars with a five-value repeating XOR mask.
   private static String xorDecode( char[] cryptedChars )
   {
      for( int i = 0, n = cryptedChars.length; i < n; i++ )
         switch( i % 5 )
         {
         case 0:
            cryptedChars[ i ] ^= 63;
            break;
         case 1:
            cryptedChars[ i ] ^= 96;
            break;
         case 2:
            cryptedChars[ i ] ^= 27;
            break;
         case 3:
            cryptedChars[ i ] ^= 34;
            break;
         default:
            cryptedChars[ i ] ^= 67;
            break;
         }
      return new String( cryptedChars ).intern();
   }

}
