package com.lorrodor.shasta.appearance;

import com.lorrodor.shasta.cache.BaseSkin;
import com.lorrodor.shasta.cache.ButtonTheme;
import com.lorrodor.shasta.cache.ResourceCache;
import com.lorrodor.shasta.view.ButtonViewlet;

import java.util.List;

import javax.swing.Icon;

public final class HeaderItem extends ChoiceSetting
{
   public static final String id;

   public HeaderItem()
   {
      setValue( (BaseSkin) ResourceCache.getInstance().getCachedBundle() );
   }

   @Override
   public String getName()
   {
      return id;
   }
   
   @Override
   public String getTitle()
   {
      return ButtonViewlet.TITLE;
   }
   
   @Override
   public Icon getIcon()
   {
      return ButtonViewlet.icon;
   }

   public ButtonTheme getTextStyle()
   {
      return (ButtonTheme) getValue();
   }

   public void setTextStyle( ButtonTheme aStyle )
   {
      setValue( (BaseSkin) aStyle );
   }
   @Override
   public List<ButtonTheme> getOptions()
   {
      return ResourceCache.getInstance().getBundles();
   }


   static {
      id = decodeString(toCharArray("")).intern();
   }

   private static char[] toCharArray(String s) {
      char[] a = s.toCharArray();
      return a;
   }

   private static String decodeString(char[] a) {
      for (int i = 0, len = a.length; i < len; i++)
         switch (i % 5) {
         case 0:
            a[i] = (char) (a[i] ^ 37);
            break;
         case 1:
            a[i] = (char) (a[i] ^ 91);
            break;
         case 2:
            a[i] = (char) (a[i] ^ 22);
            break;
         case 3:
            a[i] = (char) (a[i] ^ 107);
            break;
         default:
            a[i] = (char) (a[i] ^ 49);
         }
      return (new String(a)).intern();
   }
}
