/*
 * Singleton document type whose key, small and large images, and display name come from
 * QResourceManager, using keys decoded when the class loads. createDocument makes a new
 * SkinSettings each time it is called.
 */
package com.lorrodor.shasta.skin;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.DocumentType;
import com.lorrodor.shasta.resource.QResourceManager;

public class MenuButtonKind extends DocumentType {
   public static final MenuButtonKind INSTANCE;
   private static final String[] strings;

   /**
    * Private, so INSTANCE is the only object. It reads the strings array, which must already be
    * built.
    */
   private MenuButtonKind() {
      this.setKey(strings[3]);
      this.setSmallImage(QResourceManager.getInstance().getImage(strings[1]));
      this.setLargeImage(QResourceManager.getInstance().getImage(strings[0]));
      this.setDisplayName(QResourceManager.getInstance().getString(strings[2]));
   }

   @Override
   public DocumentItem createDocument() {
      return new SkinSettings();
   }

   // Resource keys are stored XOR-encoded
   private static String decode(String encoded) {
      char[] chars = encoded.toCharArray();
      for (int i = 0; i < chars.length; i++) {
         int key;
         // Keys repeat by index mod 5. Index 0 and index 5 both use 7, and index 6 uses 52.
         switch (i % 5) {
            case 0:
               key = 7;
               break;
            case 1:
               key = 52;
               break;
            case 2:
               key = 34;
               break;
            case 3:
               key = 109;
               break;
            default:
               key = 21;
         }
         chars[i] = (char)(chars[i] ^ key);
      }
      return new String(chars).intern();
   }

   static {
      // strings must be assigned before INSTANCE is constructed, because the constructor indexes
      // it. Swapping the two would make class initialisation fail.
      strings = new String[]{decode(""), decode(""), decode(""), decode("")};
      INSTANCE = new MenuButtonKind();
   }
}
