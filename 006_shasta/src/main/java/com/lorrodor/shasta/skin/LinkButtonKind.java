/*
 * Singleton document type whose key, small and large images, and display name come from
 * QResourceManager, using keys decoded when the class loads. createDocument makes a new
 * StandardImageSet, whose getType in turn returns this instance.
 */
package com.lorrodor.shasta.skin;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.DocumentType;
import com.lorrodor.shasta.resource.QResourceManager;

public class LinkButtonKind extends DocumentType {
   public static final LinkButtonKind INSTANCE;
   private static final String[] strings;

   /**
    * Private, so INSTANCE is the only object. It reads the strings array, which must already be
    * built.
    */
   private LinkButtonKind() {
      this.setKey(strings[2]);
      this.setSmallImage(QResourceManager.getInstance().getImage(strings[3]));
      this.setLargeImage(QResourceManager.getInstance().getImage(strings[0]));
      this.setDisplayName(QResourceManager.getInstance().getString(strings[1]));
   }

   @Override
   public DocumentItem createDocument() {
      return new StandardImageSet();
   }

   // Resource keys are stored XOR-encoded
   private static String decode(String encoded) {
      char[] chars = encoded.toCharArray();
      for (int i = 0; i < chars.length; i++) {
         int key;
         // Keys repeat by index mod 5. Index 0 and index 5 both use 110, and index 6 uses 47.
         switch (i % 5) {
            case 0:
               key = 110;
               break;
            case 1:
               key = 47;
               break;
            case 2:
               key = 18;
               break;
            case 3:
               key = 61;
               break;
            default:
               key = 113;
         }
         chars[i] = (char)(chars[i] ^ key);
      }
      return new String(chars).intern();
   }

   static {
      // strings must be assigned before INSTANCE is constructed, because the constructor indexes
      // it. Swapping the two would make class initialisation fail.
      strings = new String[]{decode(""), decode(""), decode(""), decode("")};
      INSTANCE = new LinkButtonKind();
   }
}
