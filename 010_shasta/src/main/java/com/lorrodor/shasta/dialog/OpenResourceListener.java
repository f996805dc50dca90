/*
 * An action listener that passes one fixed link key to the shared ResourceHyperlinkListener when
 * it fires. The key is unmasked once at class load, and the StartPanel reference is kept but not
 * used here.
 */
package com.lorrodor.shasta.dialog;

import com.lorrodor.shasta.resource.ResourceHyperlinkListener;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OpenResourceListener implements ActionListener {
   final StartPanel owner;
   private static final String actionKey = decode("");

   OpenResourceListener(final StartPanel o) {
      this.owner = o;
   }

   /**
    * The event is ignored, so each firing opens the same link.
    */
   public void actionPerformed(final ActionEvent event) {
      ResourceHyperlinkListener.getInstance().openLink(
         OpenResourceListener.actionKey);
   }

   // Strings are stored XOR-masked and unmasked on class load.
   private static String decode(final String s) {
      // The key cycles 108, 23, 61, 69, 68 by position modulo 5; for example, index 6 uses 6 % 5 =
      // 1, which is key 23.
      final char[] chars = s.toCharArray();
      for (int n = 0; n < chars.length; ++n) {
         final int key;
         switch (n % 5) {
            case 0:
               key = 108;
               break;
            case 1:
               key = 23;
               break;
            case 2:
               key = 61;
               break;
            case 3:
               key = 69;
               break;
            default:
               key = 68;
               break;
         }
         chars[n] ^= key;
      }
      return new String(chars).intern();
   }
}
