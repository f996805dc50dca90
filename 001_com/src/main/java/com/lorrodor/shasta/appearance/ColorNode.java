package com.lorrodor.shasta.appearance;

import com.lorrodor.shasta.cache.AltIconSet;
import com.lorrodor.shasta.cache.BaseSkin;
import com.lorrodor.shasta.cache.DocumentStore;
import com.lorrodor.shasta.view.ImageItem;

import java.util.List;

import javax.swing.Icon;

public final class ColorNode extends ChoiceSetting
{
   public static final String id;
   

   public ColorNode()
   {
      setValue( (BaseSkin) DocumentStore.getInstance().getCachedStyle() );
   }
   
   @Override
   public String getName()
   {
      return id;
   }
   
   @Override
   public String getTitle()
   {
      return ImageItem.title;
   }
   
   @Override
   public Icon getIcon()
   {
      return ImageItem.icon;
   }

   public AltIconSet getNode()
   {
      return (AltIconSet) getValue();
   }

   public void setNode( AltIconSet aStyle )
   {
      setValue( (BaseSkin) aStyle );
   }
   
   @Override
   public List<AltIconSet> getOptions()
   {
      return DocumentStore.getInstance().getStyleList();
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
