/*
 * Supplies the root element name and document type for an ImageSet variant. The name is decoded
 * once when the class loads, and getType reports LinkButtonKind, whose createDocument builds this
 * class.
 */
package com.lorrodor.shasta.skin;

import com.lorrodor.shasta.document.DocumentType;

public class StandardImageSet extends ImageSet {
   private static final String rootName;

   @Override
   protected String getRootElementName() {
      return rootName;
   }

   @Override
   public DocumentType getType() {
      return LinkButtonKind.INSTANCE;
   }

   // The root element name is stored XOR-encoded
   private static String decode(String encoded) {
      char[] chars = encoded.toCharArray();
      for (int i = 0; i < chars.length; i++) {
         int key;
         // Keys repeat every five characters. Index 0 and index 5 both use 7, and index 6 uses
         // 118.
         switch (i % 5) {
            case 0:
               key = 7;
               break;
            case 1:
               key = 118;
               break;
            case 2:
               key = 87;
               break;
            case 3:
               key = 26;
               break;
            default:
               key = 57;
         }
         chars[i] = (char)(chars[i] ^ key);
      }
      return new String(chars).intern();
   }

   static {
      // Decoded once at class initialisation and interned.
      rootName = decode("");
   }
}
