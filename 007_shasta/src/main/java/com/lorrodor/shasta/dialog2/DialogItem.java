/*
 * BaseItem whose edit runs a modal LoginDialog2 over the parent window. It loads this item into
 * the dialog and writes the values back only if the dialog reports acceptance. className is built
 * once, in the static initialiser.
 */
package com.lorrodor.shasta.dialog2;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;

public class DialogItem extends BaseItem {

   public static final String className;

   @Override
   public boolean edit(Window parent) {
      LoginDialog2 ld = null;
      // Only Dialog or Frame parents get a dialog; any other Window, or null, returns false
      // without showing anything.
      if (parent instanceof Dialog) {
         ld = new LoginDialog2((Dialog) parent, true);
      }
      else if (parent instanceof Frame) {
         ld = new LoginDialog2((Frame) parent, true);
      }
      if (ld != null) {
         // Load
         ld.loadData(this);

         // Prompt
         if (ld.showModal()) {
            // Store
            ld.saveData(this);
            return true;
         }
      }
      return false;
   }

   static {
      // Xors each char with a mask picked by index mod 5 (113, 16, 27, 104, 126); index 7 gives 7
      // % 5 = 2, mask 27.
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
            mask = 113;
            break;
         case 1:
            mask = 16;
            break;
         case 2:
            mask = 27;
            break;
         case 3:
            mask = 104;
            break;
         default:
            mask = 126;
         }

         target[position] = (char)(current ^ mask);
      }

      String decoded = (new String(buffer)).intern();
      int decodedLength = length;
      className = decoded;
   }
}
