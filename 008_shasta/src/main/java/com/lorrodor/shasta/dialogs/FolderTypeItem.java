/*
 * Defines an Item whose kind, name, caption and icon are fixed values set up once, when the class
 * loads. The kind string is decoded in place, and the title and icon are fetched from
 * QResourceManager by decoded keys. Reading an element renames it to the kind string, and writing
 * adds nothing to it.
 */
package com.lorrodor.shasta.dialogs;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.resource.QResourceManager;

import javax.swing.Icon;

import org.jdom.Element;

public class FolderTypeItem extends Item
   {
   /**
    * Each constant passes through decodeChars and then decodeString; a one-character input is
    * XORed with 0x28 and then with 51 at index 0.
    */
   public static final String elementName =
   decodeString(decodeChars(""));

   private static final String title =
   QResourceManager.getInstance().getString(decodeString(decodeChars(
"")));

   public static final Icon icon =
   QResourceManager.getInstance().getImage(decodeString(decodeChars(
"")));

   @Override
   public Object clone()
      { return (FolderTypeItem) super.clone(); }

   public FolderTypeItem() { super(); }

   @Override
   public String getKind()
      { return elementName; }

   /**
    * getName and getCaption both return the same title.
    */
   @Override
   public String getName()
      { return title; }

   @Override
   public String getCaption()
      { return title; }

   @Override
   public Icon getIcon()
      { return icon; }

   /**
    * Only the element's name changes; doc is not used, and no attributes or content are read.
    */
   @Override
   public void readItem(DocumentItem doc, Element element)
      { element.setName (elementName); }

   @Override
   public void writeItem(DocumentItem doc, Element element) {}


   /**
    * Only a one-character input gets the extra mask, 0x28, which is the same value as the fifth
    * key in decodeString.
    */
   private static char[] decodeChars(String s) {
      char[] chars = s.toCharArray();
      // strings shorter than two chars get their first char masked again
      if (chars.length == 1) chars[0]^=0x28;
      return chars; }

   /**
    * XORs the given array in place with keys chosen by index modulo 5 (51, 22, 10, 35, 40), so the
    * caller's array is changed; the interned result is returned.
    */
   private static String decodeString(char[] chars) {
      int idx = 0, n = chars.length; while (idx<n) {
        int key;
        switch (idx % 5) {
          case 0: key = 51; break;
          case 1: key = 22; break;
          case 2: key = 10; break;
          case 3: key = 35; break;
          default: key = 40; break; }
        chars[idx]^=key; idx++; }
      return (new String(chars)).intern(); }
}
