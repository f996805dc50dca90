/*
 * Describes an item kind that has no settings of its own. Its kind string is a static constant,
 * its name and caption are one resource string, and its icon is a resource image, all resolved
 * once when the class loads. writeItem only renames the given element to the kind string and
 * readItem reads nothing, so only the element name round-trips.
 */
package com.lorrodor.shasta.dialogs;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.resource.QResourceManager;

import javax.swing.Icon;

import org.jdom.Element;

public class DefaultItem extends Item {

   public static final String elementName = decode(prepare(""));

   @Override
   public Object clone() {
      return (DefaultItem) super.clone();
   }

   @Override
   public String getKind() {
      return elementName;
   }

   @Override
   public String getName() {
      return title;
   }

   @Override
   public String getCaption() {
      return title;
   }

   @Override
   public void writeItem(DocumentItem document, Element item) {
      item.setName(elementName);
   }

   @Override
   public void readItem(DocumentItem document, Element item) {
   }

   @Override
   public Icon getIcon() {
      return icon;
   }

   private static final String title = QResourceManager.getInstance().getString(decode(prepare("")));

   public static final Icon icon = QResourceManager.getInstance().getImage(decode(prepare("")));

   // Decoding of the masked string constants
   private static char[] prepare(String s) {
      // A one-character input is XORed here and then XORed again in decode; longer inputs pass
      // through unchanged.
      char[] chars = s.toCharArray();
      if (chars.length == 1) {
         chars[0] ^= 0x25;
      }
      return chars;
   }

   private static String decode(char[] chars) {
      // Each char is XORed with one of five keys chosen by its index mod 5, so the key cycle
      // repeats every five chars; intern makes equal results share one String instance.
      for (int i = 0; i < chars.length; i++) {
         int key;
         switch (i % 5) {
            case 0:
               key = 105;
               break;
            case 1:
               key = 36;
               break;
            case 2:
               key = 49;
               break;
            case 3:
               key = 95;
               break;
            default:
               key = 37;
               break;
         }
         chars[i] = (char) (chars[i] ^ key);
      }
      return new String(chars).intern();
   }
}
