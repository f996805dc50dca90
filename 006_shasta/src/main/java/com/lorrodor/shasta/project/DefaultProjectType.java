/*
 * Defines the single document type for projects: a static block builds four strings and then
 * creates the shared instance. The constructor uses those strings for the file extension, two
 * icons and a resource key, and createDocument hands out a new Project each time.
 */
package com.lorrodor.shasta.project;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.DocumentType;
import com.lorrodor.shasta.resource.QResourceManager;

public class DefaultProjectType extends DocumentType {
   public static final DefaultProjectType instance;
   private static final String[] strings;

   static {
      // string constants are decoded into the array in index order
      String[] decoded = new String[4];
      for(int index = 0; index < decoded.length; ++index) {
         char[] chars = "".toCharArray();
         // Each character is XORed with a key picked by its position modulo 5, so positions 0, 5
         // and 10 share a key, and the result is interned.
         for(int position = 0; position < chars.length; ++position) {
            int key;
            switch(position % 5) {
            case 0:
               key = 55;
               break;
            case 1:
               key = 63;
               break;
            case 2:
               key = 102;
               break;
            case 3:
               key = 3;
               break;
            default:
               key = 49;
               break;
            }

            chars[position] = (char)(chars[position] ^ key);
         }

         decoded[index] = new String(chars).intern();
      }

      strings = decoded;
      // instance is created only after strings is assigned, because the constructor reads that
      // array.
      instance = new DefaultProjectType();
   }

   private DefaultProjectType() {
      this.setExtension(strings[1]);
      this.setIcon(QResourceManager.getInstance().getImage(strings[0]));
      this.setLargeIcon(QResourceManager.getInstance().getImage(strings[3]));
      this.setKey(QResourceManager.getInstance().getString(strings[2]));
   }

   @Override
   public DocumentItem createDocument() {
      return new Project();
   }
}
