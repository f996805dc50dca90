package com.lorrodor.shasta.appearance;

import com.lorrodor.shasta.cache.BaseSkin;
import com.lorrodor.shasta.cache.SkinDefinition;
import com.lorrodor.shasta.cache.ResourceCache;
import com.lorrodor.shasta.view.TextStripWidget;

import java.util.List;

import javax.swing.Icon;

public final class ShadowItem extends ChoiceSetting
{
   public static final String id;

   public ShadowItem()
   {
      setValue( (BaseSkin) ResourceCache.getInstance().getCachedSprite() );
   }

   @Override
   public String getName()
   {
      return id;
   }
   
   @Override
   public String getTitle()
   {
      return TextStripWidget.displayName;
   }
   
   @Override
   public Icon getIcon()
   {
      return TextStripWidget.icon;
   }

   public SkinDefinition getStyle()
   {
      return (SkinDefinition) getValue();
   }

   public void setStyle( SkinDefinition aStyle )
   {
      setValue( (BaseSkin) aStyle );
   }
   @Override
   public List<SkinDefinition> getOptions()
   {
      return ResourceCache.getInstance().getSprites();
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
            a[i] = (char) (a[i] ^ 53);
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
