/*
 * Builds a chooser for resource documents. Its only filter is an ExtensionFileFilter backed by a
 * FilteredFileView, and a FilePreviewPanel accessory shows the selected image. The static
 * initializer decodes two strings: strings[0] is the preference key and strings[1] is the property
 * name the preview subscribes under. The app directory is ResourceCache's image directory.
 */
package com.lorrodor.shasta.filechooser;

import com.lorrodor.shasta.cache.ResourceCache;
import com.lorrodor.shasta.dialog3.ExtensionFileFilter;
import com.lorrodor.shasta.dialog3.FilteredFileView;
import com.lorrodor.shasta.dialog3.PreferredFileChooser;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.document.ResourceDocumentType;

import java.io.File;

public class PreviewFileChooser extends PreferredFileChooser {
   private static final String[] strings;

   public PreviewFileChooser(String currentDirectory) {
      super(currentDirectory);
      boolean f = DirectoryChooser.toggled;
      FilteredFileView fileFilter = new FilteredFileView();
      this.setAcceptAllFileFilterUsed(false);
      this.addChoosableFileFilter(new ExtensionFileFilter(fileFilter, ResourceDocumentType.INSTANCE.getExtensions(), ResourceDocumentType.INSTANCE.getKey()));
      this.setFileView(fileFilter);
      this.setPreferenceKey(strings[0]);
      // The panel constructor already registers the panel on this chooser for all properties. The
      // line after setAccessory adds it once more for the strings[1] property only.
      FilePreviewPanel preview = new FilePreviewPanel(this);
      this.setAccessory(preview);
      this.addPropertyChangeListener(strings[1], preview);
      if (com.lorrodor.shasta.util.LoggerFactory.stopFlag != 0) {
         DirectoryChooser.toggled = !f;
      }

   }

   @Override
   protected File getAppDirectory() {
      // Overrides the PreferredFileChooser hook with the image directory cached by ResourceCache.
      return ResourceCache.getInstance().getImageDir();
   }

   // Decodes the XOR-masked preference key and property name.
   static {
      String[] decoded = new String[2];
      String[] encoded = {"", ""};

      for(int index = 0; index < encoded.length; ++index) {
         char[] c = encoded[index].toCharArray();

         // Both entries share one key, picked by index modulo 5, that repeats every five chars.
         for(int i = 0; i < c.length; ++i) {
            char ch;
            switch(i % 5) {
            case 0:
               ch = 'p';
               break;
            case 1:
               ch = 7;
               break;
            case 2:
               ch = 21;
               break;
            case 3:
               ch = 'J';
               break;
            default:
               ch = 'J';
            }

            c[i] = (char)(c[i] ^ ch);
         }

         decoded[index] = new String(c).intern();
      }

      strings = decoded;
   }
}
