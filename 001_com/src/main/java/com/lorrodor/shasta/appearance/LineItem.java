package com.lorrodor.shasta.appearance;

import com.lorrodor.shasta.cache.BaseSkin;
import com.lorrodor.shasta.cache.ToolbarStyle;
import com.lorrodor.shasta.cache.ResourceCache;
import com.lorrodor.shasta.view.ImageItem;

import java.util.List;

import javax.swing.Icon;

public final class LineItem extends ChoiceSetting
{
   public static final String id;

   public LineItem()
   {
      setValue( (BaseSkin) ResourceCache.getInstance().getCachedTexture() );
   }

   @Override
   public String getName()
   {
      return id;
   }
   
   @Override
   public String getTitle()
   {
      return ImageItem.DISPLAY_NAME;
   }
   
   @Override
   public Icon getIcon()
   {
      return ImageItem.ICON;
   }

   public ToolbarStyle getStyle()
   {
      return (ToolbarStyle) getValue();
   }

   public void setStyle( ToolbarStyle aStyle )
   {
      setValue( (BaseSkin) aStyle );
   }

   @Override
   public List<ToolbarStyle> getOptions()
   {
      return ResourceCache.getInstance().getTextures();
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
            a[i] = (char) (a[i] ^ 66);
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
