/*
 * Binds an IconSetting to a cached ComponentStyle sheet. The constructor preselects the resource
 * cache's cached sheet, and getChoices offers every sheet the cache lists. The title, label and
 * icon come from fixed constants.
 */
package com.lorrodor.shasta.editor;

import com.lorrodor.shasta.document2.BookmarksStrings;
import com.lorrodor.shasta.cache.ComponentStyle;
import com.lorrodor.shasta.document.Bundle;
import com.lorrodor.shasta.cache.ResourceCache;

import java.util.LinkedList;

import javax.swing.Icon;

public class BookmarksNode extends IconSetting
{
   public static final String typeKey;

   // Decodes the type key constant.
   static
   {
      // Each character is XORed with a key picked by its index mod 5, so index 7 uses the case 2
      // key, 45.
      char[] chars = "".toCharArray();

      for (int index = 0; index < chars.length; ++index)
      {
         int key;

         switch (index % 5)
         {
            case 0:
               key = 48;
               break;
            case 1:
               key = 101;
               break;
            case 2:
               key = 45;
               break;
            case 3:
               key = 32;
               break;
            default:
               key = 10;
               break;
         }
         chars[index] = (char)(chars[index] ^ key);
      }
      typeKey = new String(chars).intern();
   }

   public BookmarksNode()
   {
      super();
      setItem((Bundle)ResourceCache.
         getInstance().getCachedSheet());
   }

   @Override
   public String getTitle()
   {
      return typeKey;
   }

   @Override
   public String getLabel()
   {
      return BookmarksStrings.LABEL;
   }

   @Override
   public Icon getIcon()
   {
      return BookmarksStrings.ICON;
   }

   public ComponentStyle getBookmarkItem()
   {
      return (ComponentStyle)getItem();
   }

   public void setItem(ComponentStyle item)
   {
      // The cast selects the inherited Bundle overload; passing item uncast would resolve to this
      // same method and recurse without end.
      setItem((Bundle)item);
   }

   @Override
   public LinkedList getChoices()
   {
      // A new list is built on each call, so callers can change it without touching the cache's
      // own collection.
      return new LinkedList(ResourceCache.getInstance().
         getSheets());
   }
}
