/*
 * A single shared content panel, created once in the static block, takes its id, icons and
 * description from a string table and QResourceManager. Its createContent hands out a new
 * DefaultPage on every call.
 */
package com.lorrodor.shasta.diagram;

import com.lorrodor.shasta.diagram.ImageFormat;
import com.lorrodor.shasta.document.VersionNumber;
import com.lorrodor.shasta.resource.QResourceManager;

public class ToolPalette extends ContentPanel
{
   public static final ToolPalette INSTANCE;

   /**
    * Index 0 is the panel id, 1 the description resource key, and 2 and 3 the small and large icon
    * image keys, as the constructor uses them.
    */
   private static final String[] STRINGS;

   static
   {
      // the string table must be ready before the instance is created
      STRINGS = new String[4];
      STRINGS[0] = decode("");
      STRINGS[1] = decode("");
      STRINGS[2] = decode("");
      STRINGS[3] = decode("");
      INSTANCE = new ToolPalette();
   }


   /**
    * Private so INSTANCE is the only panel; it is enabled, marked version 2.1 and given an
    * ImageFormat as default format.
    */
   private ToolPalette()
   {
      setId(STRINGS[0]);
      setSmallIcon(QResourceManager.getInstance().getImage(STRINGS[2]));
      setLargeIcon(QResourceManager.getInstance().getImage(STRINGS[3]));
      setDescription(QResourceManager.getInstance().getString(STRINGS[1]));

      setEnabled(true);

      // set version
      setVersion(new VersionNumber(2, 1));

      // set default format
      setDefaultFormat(new ImageFormat());
   }


   @Override
   public DrawingDocument createContent()
   {
      // Each call returns a fresh page, so documents never share one.
      DefaultPage page = new DefaultPage();

      return(page);
   }


   /*
    * Decodes a masked string literal.
    */
   private static String decode(String value)
   {
      // Keys cycle by position modulo 5; index 6 uses 6 % 5 = 1 and key 7, and the result is
      // interned.
      char[] chars = value.toCharArray();
      for(int i = 0; i < chars.length; i++)
      {
         int key;
         switch(i % 5)
         {
            case 0:
               key = 20;
               break;
            case 1:
               key = 7;
               break;
            case 2:
               key = 58;
               break;
            case 3:
               key = 118;
               break;
            default:
               key = 106;
               break;
         }
         chars[i] = (char)(chars[i] ^ key);
      }
      return(new String(chars).intern());
   }
}
