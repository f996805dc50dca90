/*
 * Builds a file chooser whose title comes from the resource manager at class load. It offers two
 * extension filters, built from the archive and resource document types. Both filters and the
 * chooser itself share a single RegisteredFileView. The static title and directory key are decoded
 * once, before any instance exists.
 */
package com.lorrodor.shasta.ui5;

import com.lorrodor.shasta.filechooser.RegisteredFileView;

import com.lorrodor.shasta.filechooser.ExtensionFileFilter;

import com.lorrodor.shasta.document.ArchiveDocumentType;
import com.lorrodor.shasta.document.ResourceDocumentType;
import com.lorrodor.shasta.filechooser.FileChooser;
import com.lorrodor.shasta.resource.QResourceManager;

class QFileChooser extends FileChooser {
   private static final String resourceKey = decodeString( decodeChars( "" ) ); //$NON-NLS-1$
   private static final String title = QResourceManager.getInstance().getString( decodeString( decodeChars( "" ) ) ); //$NON-NLS-1$

   public QFileChooser() {
      super( title );

      // One view object is handed to both filters and then installed on the chooser, so all three
      // work through the same instance.
      RegisteredFileView fileViewer = new RegisteredFileView();
      addChoosableFileFilter( new ExtensionFileFilter( fileViewer, ArchiveDocumentType.INSTANCE.getExtensions(), ArchiveDocumentType.INSTANCE.getKey() ) );
      addChoosableFileFilter( new ExtensionFileFilter( fileViewer, ResourceDocumentType.INSTANCE.getExtensions(), ResourceDocumentType.INSTANCE.getKey() ) );
      setFileView( fileViewer );

      setDirectoryKey( resourceKey );
   }

   // Single-character strings get an extra XOR before the keyed decoding.
   private static char[] decodeChars( String encoded ) {
      char chars[] = encoded.toCharArray();
      // Example: for a one-char array this XORs index 0 with 0x4c, then decodeString XORs the same
      // char with 127, so it gets both keys.
      if ( chars.length == 1 )
         chars[0] ^= 0x4c;
      return chars;
   }

   // Strings are stored XOR-encoded with a repeating five-value key.
   private static String decodeString( char chars[] ) {
      for ( int i = 0; i < chars.length; i++ ) {
         int key;
         // The key is chosen by index modulo 5: index 7 gives 7 % 5 = 2, key 18. Because XOR is
         // its own inverse, a second pass restores the input.
         switch ( i % 5 ) {
            case 0:
               key = 127;
               break;

            case 1:
               key = 66;
               break;

            case 2:
               key = 18;
               break;

            case 3:
               key = 16;
               break;

            default:
               key = 76;
               break;
         }
         chars[i] = (char) ( chars[i] ^ key );
      }
      // intern() returns the pooled instance, so equal decoded strings share one object.
      return new String( chars ).intern();
   }

}
