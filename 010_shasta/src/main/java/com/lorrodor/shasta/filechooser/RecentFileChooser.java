/*
 * Builds a chooser whose only filter accepts FolderDocumentType extensions, using the same
 * FilteredFileView for filtering and display. Its preference key comes from the static
 * initializer, and ResourceCache's sound directory serves as its app directory.
 */
package com.lorrodor.shasta.filechooser;

import com.lorrodor.shasta.cache.ResourceCache;
import com.lorrodor.shasta.dialog3.ExtensionFileFilter;
import com.lorrodor.shasta.dialog3.FilteredFileView;
import com.lorrodor.shasta.dialog3.PreferredFileChooser;
import com.lorrodor.shasta.document.FolderDocumentType;

import java.io.File;

public class RecentFileChooser extends PreferredFileChooser {
   private static final String text;

   public RecentFileChooser(String currentDirectory) {
      super(currentDirectory);
      FilteredFileView fileFilter = new FilteredFileView();
      this.addChoosableFileFilter(new ExtensionFileFilter(fileFilter, FolderDocumentType.INSTANCE.getExtensions(), FolderDocumentType.INSTANCE.getKey()));
      this.setFileView(fileFilter);
      // Called after the folder filter is added. Turning off accept-all removes only that built-in
      // filter, so the folder filter stays selectable.
      this.setAcceptAllFileFilterUsed(false);
      this.setPreferenceKey(text);
   }

   @Override
   protected File getAppDirectory() {
      // Overrides the PreferredFileChooser hook with the sound directory cached by ResourceCache.
      return ResourceCache.getInstance().getSoundDir();
   }

   // Decodes the XOR-masked preference key.
   static {
      char[] c = "".toCharArray();

      for(int i = 0; i < c.length; ++i) {
         char ch;
         switch(i % 5) {
         case 0:
            ch = '<';
            break;
         case 1:
            ch = 'a';
            break;
         case 2:
            ch = '%';
            break;
         case 3:
            ch = 'B';
            break;
         default:
            ch = '\b';
         }

         c[i] = (char)(c[i] ^ ch);
      }

      text = (new String(c)).intern();
   }
}
