/*
 * Keeps the referenced node at this item's node start plus a stored offset, when both nodes are on
 * the same Page. The offset lives in LayoutItem and is written and read along with the index, so
 * it survives an XML round trip. canMergeWith accepts only another GapAnchor that points back at
 * this node. duplicate builds that reverse constraint with the offset negated, so each node sees
 * the same gap from its own side.
 */
package com.lorrodor.shasta.layout;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.Page;

import javax.swing.Icon;

import org.apache.log4j.Logger;

/**
 * Keeps the referenced node at a fixed offset from this item's node.
 */
public final class GapAnchor extends LayoutItem {
   private static final Logger log = LoggerFactory.getLogger(decodeXor(toXorChars("")));
   public static final String keyName = decodeXor(toXorChars(""));
   public static final String labelText = QResourceManager.getInstance().getString(decodeXor(toXorChars("")));
   public static final Icon iconImage = QResourceManager.getInstance().getImage(decodeXor(toXorChars("")));

   @Override
   public String getKey() {
      return keyName;
   }

   @Override
   public String getLabel() {
      return labelText;
   }

   @Override
   public Icon getIcon() {
      return iconImage;
   }

   @Override
   public boolean canMergeWith(LayoutItem item) {
      boolean result = false;

      if (item instanceof GapAnchor) {
         if (getTrack() != null) {
            if (getTrack() == item.resolveTrack()) {
               result = true;
            }
         }
      }

      return result;
   }

   @Override
   public LayoutItem duplicate() {
      LayoutItem result = new GapAnchor();

      result.setIndex(getTrack().getNodeId());
      // Negating keeps the gap symmetric: if B must sit 15 after A, the copy says A sits 15 before
      // B, which is an offset of -15.
      result.setOffset(getOffset() * -1);

      return result;
   }

   @Override
   public void align() {
      Node track = getTrack();
      Node other = resolveTrack();

      if (other == null) {
         return;
      }

      Page page = (Page) track.findAncestor(Page.class);
      Page otherPage = (Page) other.findAncestor(Page.class);

      if (page != otherPage) {
         return;
      }

      // trackOffset is the referenced node's page offset and otherOffset is this node's; no move
      // happens when the node is already in place.
      int trackOffset = other.getOffsetTo(page);
      int otherOffset = track.getOffsetTo(page);

      if (trackOffset != otherOffset + getOffset()) {
         // For example, this node at 50 with an offset of -80 targets -30, which setPosition
         // clamps to 0.
         setPosition(other, otherOffset + getOffset());
      }
   }

   private static char[] toXorChars(String text) {
      char[] result = text.toCharArray();
      if (result.length == 1) {
         result[0] ^= '+';
      }
      return result;
   }

   private static String decodeXor(char[] text) {
      for (int i = 0, len = text.length; i < len; i++) {
         int mask;
         switch (i % 5) {
            case 0:
               mask = 13;
               break;
            case 1:
               mask = 40;
               break;
            case 2:
               mask = 69;
               break;
            case 3:
               mask = 90;
               break;
            default:
               mask = 43;
         }
         text[i] ^= mask;
      }
      return new String(text).intern();
   }
}
