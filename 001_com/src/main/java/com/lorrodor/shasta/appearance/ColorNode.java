/*
 * Exposes the cached menu-style choice as a ChoiceSetting. The constructor seeds the value from
 * the ResourceCache singleton's cached map, getOptions offers that cache's map list, and getNode
 * and setNode convert between the stored BaseSkin and MenuStyle. Title and icon come from
 * RadioImage statics, and the name is computed once at class load.
 */
package com.lorrodor.shasta.appearance;

import com.lorrodor.shasta.cache.MenuStyle;
import com.lorrodor.shasta.cache.BaseSkin;
import com.lorrodor.shasta.cache.ResourceCache;
import com.lorrodor.shasta.view.RadioImage;

import java.util.List;

import javax.swing.Icon;

public final class ColorNode extends ChoiceSetting
{
   public static final String id;
   

   public ColorNode()
   {
      setValue( (BaseSkin) ResourceCache.getInstance().getCachedMap() );
   }
   
   @Override
   public String getName()
   {
      return id;
   }
   
   @Override
   public String getTitle()
   {
      return RadioImage.title;
   }
   
   @Override
   public Icon getIcon()
   {
      return RadioImage.icon;
   }

   /**
    * Casts whatever the setting holds, so a stored value that is not a MenuStyle throws
    * ClassCastException here.
    */
   public MenuStyle getNode()
   {
      return (MenuStyle) getValue();
   }

   public void setNode( MenuStyle aStyle )
   {
      setValue( (BaseSkin) aStyle );
   }
   
   @Override
   public List<MenuStyle> getOptions()
   {
      return ResourceCache.getInstance().getMaps();
   }


   static {
      id = decodeString(toCharArray("")).intern();
   }

   private static char[] toCharArray(String s) {
      char[] a = s.toCharArray();
      return a;
   }

   /**
    * Each character is XORed in place with one of five keys chosen by its index modulo 5 (index 7
    * uses the case-2 key), then the result is interned.
    */
   private static String decodeString(char[] a) {
      for (int i = 0, len = a.length; i < len; i++)
         switch (i % 5) {
         case 0:
            a[i] = (char) (a[i] ^ 52);
            break;
         case 1:
            a[i] = (char) (a[i] ^ 92);
            break;
         case 2:
            a[i] = (char) (a[i] ^ 119);
            break;
         case 3:
            a[i] = (char) (a[i] ^ 41);
            break;
         default:
            a[i] = (char) (a[i] ^ 7);
         }
      return (new String(a)).intern();
   }
}
