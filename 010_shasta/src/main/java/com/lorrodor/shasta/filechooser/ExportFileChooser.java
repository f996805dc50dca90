/*
 * Builds a file chooser limited to sound files. A single ExtensionFileFilter, built from
 * SoundFileType's extensions and key, is the only choice because the accept-all filter is turned
 * off. The same FilteredFileView backs both that filter and the file display. The preference key
 * comes from the static initializer, and getAppDirectory supplies ResourceCache's map directory.
 */
package com.lorrodor.shasta.filechooser;

import com.lorrodor.shasta.cache.ResourceCache;
import com.lorrodor.shasta.dialog3.ExtensionFileFilter;
import com.lorrodor.shasta.dialog3.FilteredFileView;
import com.lorrodor.shasta.dialog3.PreferredFileChooser;
import com.lorrodor.shasta.sound.SoundFileType;

import java.io.File;

public class ExportFileChooser extends PreferredFileChooser {
   private static final String text;

   public ExportFileChooser(String currentDirectory) {
      super(currentDirectory);
      FilteredFileView fileFilter = new FilteredFileView();
      // Turned off before the sound filter is added, so the filter list never offers accept-all
      // next to it.
      this.setAcceptAllFileFilterUsed(false);
      this.addChoosableFileFilter(new ExtensionFileFilter(fileFilter, SoundFileType.instance.getExtensions(), SoundFileType.instance.getKey()));
      this.setFileView(fileFilter);
      this.setAcceptAllFileFilterUsed(false);
      this.setPreferenceKey(text);
   }

   @Override
   protected File getAppDirectory() {
      // Overrides the PreferredFileChooser hook with the map directory cached by ResourceCache.
      return ResourceCache.getInstance().getMapDir();
   }

   // Decodes the XOR-masked preference key.
   static {
      char[] c = "".toCharArray();

      for(int i = 0; i < c.length; ++i) {
         char ch;
         switch(i % 5) {
         case 0:
            ch = 'G';
            break;
         case 1:
            ch = 'y';
            break;
         case 2:
            ch = '%';
            break;
         case 3:
            ch = 'n';
            break;
         default:
            ch = 'P';
         }

         c[i] = (char)(c[i] ^ ch);
      }

      text = (new String(c)).intern();
   }
}
