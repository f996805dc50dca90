/*
 * An action listener that opens one fixed link key through the shared ResourceHyperlinkListener
 * each time it fires. The key is unmasked once at class load, and the stored StartPanel is not
 * read here.
 */
package com.lorrodor.shasta.dialog;

import com.lorrodor.shasta.resource.ResourceHyperlinkListener;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ShowResourceListener implements ActionListener {
   final StartPanel owner;
   private static final String actionKey = decode("");

   ShowResourceListener(final StartPanel o) {
      this.owner = o;
   }

   /**
    * The event is not inspected, so every firing requests the same link.
    */
   public void actionPerformed(final ActionEvent event) {
      ResourceHyperlinkListener.getInstance().openLink(
         ShowResourceListener.actionKey);
   }

   // Strings are stored XOR-masked and unmasked on class load.
   private static String decode(final String s) {
      // The key cycles 126, 80, 46, 5, 55 by position modulo 5; for example, index 4 uses key 55.
      final char[] chars = s.toCharArray();
      for (int n = 0; n < chars.length; ++n) {
         final int key;
         switch (n % 5) {
            case 0:
               key = 126;
               break;
            case 1:
               key = 80;
               break;
            case 2:
               key = 46;
               break;
            case 3:
               key = 5;
               break;
            default:
               key = 55;
               break;
         }
         chars[n] ^= key;
      }
      return new String(chars).intern();
   }
}
