/*
 * Binds an IconSetting to a cached ImageTheme script. The constructor preselects the resource
 * cache's cached script, and getChoices lists the cache's scripts. The title, label and icon come
 * from fixed constants.
 */
package com.lorrodor.shasta.editor;

import com.lorrodor.shasta.document2.PagesStrings;
import com.lorrodor.shasta.document.Bundle;
import com.lorrodor.shasta.cache.ImageTheme;
import com.lorrodor.shasta.cache.ResourceCache;

import java.util.LinkedList;

import javax.swing.Icon;

public class PagesNode extends IconSetting
{
   public static final String typeKey;

   // Decodes the type key constant.
   static
   {
      // Character i is XORed with the key for i mod 5, so index 5 reuses the key 17.
      char[] chars = "".toCharArray();

      for (int index = 0; index < chars.length; ++index)
      {
         int key;

         switch (index % 5)
         {
            case 0:
               key = 17;
               break;
            case 1:
               key = 80;
               break;
            case 2:
               key = 10;
               break;
            case 3:
               key = 72;
               break;
            default:
               key = 62;
               break;
         }
         chars[index] = (char)(chars[index] ^ key);
      }
      typeKey = new String(chars).intern();
   }

   public PagesNode()
   {
      super();
      setItem((Bundle)ResourceCache.
         getInstance().getCachedScript());
   }

   @Override
   public String getTitle()
   {
      return typeKey;
   }

   @Override
   public String getLabel()
   {
      return PagesStrings.DISPLAY_NAME;
   }

   @Override
   public Icon getIcon()
   {
      return PagesStrings.ICON;
   }

   public ImageTheme getPageItem()
   {
      // Throws ClassCastException if the stored item is not an ImageTheme, for example after the
      // inherited Bundle overload stored another type.
      return (ImageTheme)getItem();
   }

   public void setItem(ImageTheme item)
   {
      // Casting to Bundle calls the inherited overload instead of recursing into this method.
      setItem((Bundle)item);
   }

   @Override
   public LinkedList getChoices()
   {
      return new LinkedList(ResourceCache.
         getInstance().getScripts());
   }
}
