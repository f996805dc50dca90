/*
 * Exposes the cached sheet choice as a ChoiceSetting. The constructor seeds the value from the
 * ResourceCache singleton's cached sheet, getOptions offers that cache's sheet list, and getNode
 * and setNode convert between the stored BaseSkin and ComponentStyle. Title and icon come from
 * ListNode statics, and the name is computed once at class load.
 */
package com.lorrodor.shasta.appearance;

import com.lorrodor.shasta.cache.BaseSkin;
import com.lorrodor.shasta.cache.ResourceCache;
import com.lorrodor.shasta.cache.ComponentStyle;
import com.lorrodor.shasta.view.ListNode;

import java.util.List;

import javax.swing.Icon;

public final class IconNode extends ChoiceSetting
{
   public static final String id;

   public IconNode()
   {
      setValue( (BaseSkin) ResourceCache.getInstance().getCachedSheet() );
   }

   @Override
   public String getName()
   {
      return id;
   }
   
   @Override
   public String getTitle()
   {
      return ListNode.displayTitle;
   }
   
   @Override
   public Icon getIcon()
   {
      return ListNode.icon;
   }

   /**
    * Casts whatever the setting holds, so a stored value that is not a ComponentStyle throws
    * ClassCastException here.
    */
   public ComponentStyle getNode()
   {
      return (ComponentStyle) getValue();
   }

   public void setNode( ComponentStyle aStyle )
   {
      setValue( (BaseSkin) aStyle );
   }
   
   @Override
   public List<ComponentStyle> getOptions()
   {
      return ResourceCache.getInstance().getSheets();
   }


   static {
      id = decodeString(toCharArray("")).intern();
   }

   private static char[] toCharArray(String s) {
      char[] a = s.toCharArray();
      return a;
   }

   /**
    * Each character is XORed in place with one of five keys chosen by its index modulo 5 (index 9
    * uses the default key), then the result is interned.
    */
   private static String decodeString(char[] a) {
      for (int i = 0, len = a.length; i < len; i++)
         switch (i % 5) {
         case 0:
            a[i] = (char) (a[i] ^ 46);
            break;
         case 1:
            a[i] = (char) (a[i] ^ 120);
            break;
         case 2:
            a[i] = (char) (a[i] ^ 14);
            break;
         case 3:
            a[i] = (char) (a[i] ^ 126);
            break;
         default:
            a[i] = (char) (a[i] ^ 61);
         }
      return (new String(a)).intern();
   }
}
