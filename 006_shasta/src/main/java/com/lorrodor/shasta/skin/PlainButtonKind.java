/*
 * Document type whose key, small and large images, and display name come from QResourceManager,
 * using keys decoded when the class loads. createDocument makes a new ButtonSkin each time it is
 * called.
 */
package com.lorrodor.shasta.skin;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.DocumentType;
import com.lorrodor.shasta.resource.QResourceManager;

public class PlainButtonKind extends DocumentType {
   public static final PlainButtonKind INSTANCE;
   private static final String[] strings;

   /**
    * Public, unlike the other kinds, so more instances than INSTANCE can be made. Each one reads
    * the strings array built in the static block.
    */
   public PlainButtonKind() {
      this.setKey(strings[3]);
      this.setSmallImage(QResourceManager.getInstance().getImage(strings[0]));
      this.setLargeImage(QResourceManager.getInstance().getImage(strings[1]));
      this.setDisplayName(QResourceManager.getInstance().getString(strings[2]));
   }

   @Override
   public DocumentItem createDocument() {
      return new ButtonSkin();
   }

   // Resource keys are stored XOR-encoded
   private static String decode(String encoded) {
      char[] chars = encoded.toCharArray();
      for (int i = 0; i < chars.length; i++) {
         int key;
         // Keys repeat by index mod 5. Index 0 and index 5 both use 63, and index 6 uses 84.
         switch (i % 5) {
            case 0:
               key = 63;
               break;
            case 1:
               key = 84;
               break;
            case 2:
               key = 59;
               break;
            case 3:
               key = 16;
               break;
            default:
               key = 3;
         }
         chars[i] = (char)(chars[i] ^ key);
      }
      return new String(chars).intern();
   }

   static {
      // strings must be assigned before INSTANCE is constructed, because the constructor indexes
      // it. Swapping the two would make class initialisation fail.
      strings = new String[]{decode(""), decode(""), decode(""), decode("")};
      INSTANCE = new PlainButtonKind();
   }
}
