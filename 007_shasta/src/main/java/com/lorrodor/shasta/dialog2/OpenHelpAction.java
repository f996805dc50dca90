/*
 * Button listener that opens one fixed link through HyperlinkHandler on every click. The link key
 * is computed once, in the static initialiser.
 */
package com.lorrodor.shasta.dialog2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import com.lorrodor.shasta.resource.HyperlinkHandler;

class OpenHelpAction implements ActionListener {

   final ResourcePanel owner;
   private static final String key;

   OpenHelpAction(ResourcePanel owner) {
      this.owner = owner;
   }

   public void actionPerformed(ActionEvent ev) {
      // The event is ignored, so every click opens the same key.
      HyperlinkHandler.getInstance().openLink(key);
   }

   static {
      // Each char is xored with a mask that cycles by index mod 5 through 80, 18, 13, 32 and 54;
      // index 5 wraps back to 80.
      char[] chars = "".toCharArray();
      int length = chars.length;
      char[] buffer = chars;

      for(int index = 0; length > index; ++index) {
         char[] target = buffer;
         int position = index;
         char current = target[position];
         int mask;
         switch(index % 5) {
         case 0:
            mask = 80;
            break;
         case 1:
            mask = 18;
            break;
         case 2:
            mask = 13;
            break;
         case 3:
            mask = 32;
            break;
         default:
            mask = 54;
         }

         target[position] = (char)(current ^ mask);
      }

      String decoded = (new String(buffer)).intern();
      int decodedLength = length;
      key = decoded;
   }
}
