/*
 * Action listener that opens one fixed link through HyperlinkHandler each time it fires. The link
 * is built once, when the class loads, and is shared by all instances.
 */
package com.lorrodor.shasta.account;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import com.lorrodor.shasta.resource.HyperlinkHandler;

class ResourceActionListener implements ActionListener {
   final UsageSummaryPanel dialog;
   private static String link;

   ResourceActionListener(UsageSummaryPanel dialog) {
      this.dialog = dialog;
   }

   public void actionPerformed(ActionEvent event) {
      HyperlinkHandler.getInstance().openLink(link);
   }

   // Decodes the link with a repeating five-part XOR key.
   static {
      char[] chars = "".toCharArray();
      int length = chars.length;

      for(int i = 0; length > i; ++i) {
         char current = chars[i];
         byte key;
         switch(i % 5) {
         case 0:
            key = 1;
            break;
         case 1:
            key = 53;
            break;
         case 2:
            key = 101;
            break;
         case 3:
            key = 26;
            break;
         default:
            key = 29;
         }

         chars[i] = (char)(current ^ key);
      }

      // Interning lets every listener share the single string built here.
      link = (new String(chars)).intern();
   }
}
