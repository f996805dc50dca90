/*
 * Collapses any node it is applied to onto start 0 with length 0, with no check on the node's
 * type. The rule reports itself as neither grouping, trailing nor of fixed bounds.
 */
package com.lorrodor.shasta.rules;

import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.resource.QResourceManager;

public class ZeroPositionRule extends LinkType {
   /**
    * Computed at class load; description is fetched through QResourceManager.
    */
   public static final String name = decode(toChars(""));
   public static final String description = QResourceManager.getInstance().getString(decode(toChars("")));

   @Override
   public String getTypeName() {
      return name;
   }

   @Override
   public String getDescription() {
      return description;
   }

   @Override
   public boolean isGrouping() {
      return false;
   }

   @Override
   public boolean isTrailing() {
      return false;
   }

   @Override
   public boolean hasFixedBounds() {
      return false;
   }

   @Override
   public void apply(Node target) {
      target.setStart(0);
      target.setLength(0);
   }

   /**
    * A one-character array gets an extra XOR with the value decode uses at positions 4, 9 and so
    * on; other arrays are returned as they are.
    */
   private static char[] toChars(String text) {
      char[] chars = text.toCharArray();
      if (chars.length == 1) {
         chars[0] ^= 13;
      }

      return chars;
   }

   // Decodes a string constant by XOR with a repeating five-value key.
   private static String decode(char[] chars) {
      int length = chars.length;

      for(int i = 0; length > i; ++i) {
         int key;
         switch(i % 5) {
         case 0:
            key = 70;
            break;
         case 1:
            key = 65;
            break;
         case 2:
            key = 47;
            break;
         case 3:
            key = 70;
            break;
         default:
            key = 13;
         }

         chars[i] = (char)(chars[i] ^ key);
      }

      return (new String(chars)).intern();
   }
}
