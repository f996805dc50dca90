/*
 * Opens one fixed link through the shared LinkHandler whenever its action fires, and ignores the
 * event's details.
 */
package com.lorrodor.shasta.panels;

import com.lorrodor.shasta.resource.LinkHandler;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OpenSecondLinkListener implements ActionListener {
   OpenSecondLinkListener(StartPage startPage) {
      this.startPage = startPage;
   }

   public void actionPerformed(ActionEvent event) {
      // The target is resolved once when the class loads, so every action opens the same link.
      LinkHandler.getInstance().openLink(target);
   }

   final StartPage startPage;
   private static final String target;

   static {
      // XOR-decodes the obfuscated target string with a repeating five-value key
      char[] chars = "".toCharArray();
      // Each char is XORed with the key value of case index % 5, so index 6, for example, uses the
      // case-1 value 92. An empty input gives an empty target.
      int length = chars.length;

      char c;
      for(int index = 0; length > index; ++index) {
         c = chars[index];
         switch(index % 5) {
         case 0:
            c = (char)(c ^ 55);
            break;
         case 1:
            c = (char)(c ^ 92);
            break;
         case 2:
            c = (char)(c ^ 26);
            break;
         case 3:
            c = (char)(c ^ 80);
            break;
         default:
            c = (char)(c ^ 114);
         }

         chars[index] = c;
      }

      // Interned, so the target is the pooled copy of the string.
      target = (new String(chars)).intern();
   }
}
