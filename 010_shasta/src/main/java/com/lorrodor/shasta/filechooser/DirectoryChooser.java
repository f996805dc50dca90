/*
 * Sets up a PreferredFileChooser that picks directories only, shows entries through a
 * FilteredFileView, and stores its location under a preference key that the static initializer
 * builds before any constructor runs.
 */
package com.lorrodor.shasta.filechooser;

import com.lorrodor.shasta.dialog3.FilteredFileView;
import com.lorrodor.shasta.dialog3.PreferredFileChooser;

public class DirectoryChooser extends PreferredFileChooser {
   private static final String text;
   public static boolean toggled;

   // Decodes the XOR-masked preference key.
   static {
      char[] c = "".toCharArray();

      // Each char is XORed with a key char chosen by its index modulo 5, so the key repeats every
      // five positions.
      for(int i = 0; i < c.length; ++i) {
         char ch;
         switch(i % 5) {
         case 0:
            ch = 'Z';
            break;
         case 1:
            ch = 'd';
            break;
         case 2:
            ch = 127;
            break;
         case 3:
            ch = '*';
            break;
         default:
            ch = 'E';
         }

         c[i] = (char)(c[i] ^ ch);
      }

      text = (new String(c)).intern();
   }

   public DirectoryChooser(String currentDirectory) {
      super(currentDirectory);
      // Mode 1 is JFileChooser.DIRECTORIES_ONLY.
      this.setFileSelectionMode(1);
      this.setFileView(new FilteredFileView());
      this.setPreferenceKey(text);
   }
}
