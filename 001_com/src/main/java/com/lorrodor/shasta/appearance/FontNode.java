/*
 * Exposes the cached script choice as a ChoiceSetting. The constructor seeds the value from the
 * ResourceCache singleton's cached script, getOptions offers that cache's script list, and getNode
 * and setNode convert between the stored BaseSkin and ImageTheme. Title and icon come from
 * GridItem statics, and the name is computed once at class load.
 */
package com.lorrodor.shasta.appearance;

import com.lorrodor.shasta.cache.BaseSkin;
import com.lorrodor.shasta.cache.ResourceCache;
import com.lorrodor.shasta.cache.ImageTheme;
import com.lorrodor.shasta.view.GridItem;

import java.util.List;

import javax.swing.Icon;

public final class FontNode extends ChoiceSetting
{
   public static final String id;

   public FontNode()
   {
      setValue( (BaseSkin) ResourceCache.getInstance().getCachedScript() );
   }

   @Override
   public String getName()
   {
      return id;
   }
   
   @Override
   public String getTitle()
   {
      return GridItem.title;
   }
   
   @Override
   public Icon getIcon()
   {
      return GridItem.icon;
   }

   /**
    * Casts whatever the setting holds, so a stored value that is not an ImageTheme throws
    * ClassCastException here.
    */
   public ImageTheme getNode()
   {
      return (ImageTheme) getValue();
   }

   public void setNode( ImageTheme aStyle )
   {
      setValue( (BaseSkin) aStyle );
   }
   
   @Override
   public List<ImageTheme> getOptions()
   {
      return ResourceCache.getInstance().getScripts();
   }


   static {
      id = decodeString(toCharArray("")).intern();
   }

   private static char[] toCharArray(String s) {
      char[] a = s.toCharArray();
      return a;
   }

   /**
    * Each character is XORed in place with one of five keys chosen by its index modulo 5 (index 8
    * uses the case-3 key), then the result is interned.
    */
   private static String decodeString(char[] a) {
      for (int i = 0, len = a.length; i < len; i++)
         switch (i % 5) {
         case 0:
            a[i] = (char) (a[i] ^ 87);
            break;
         case 1:
            a[i] = (char) (a[i] ^ 77);
            break;
         case 2:
            a[i] = (char) (a[i] ^ 39);
            break;
         case 3:
            a[i] = (char) (a[i] ^ 111);
            break;
         default:
            a[i] = (char) (a[i] ^ 117);
         }
      return (new String(a)).intern();
   }
}
