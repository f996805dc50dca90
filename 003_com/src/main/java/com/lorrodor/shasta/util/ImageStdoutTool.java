/*
 * Reads the image file named by the first argument and writes it to standard output as Base64, in
 * the format named by the file's extension. If the file does not exist, it prints printPrefix
 * followed by the path and stops.
 */
package com.lorrodor.shasta.util;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;

import javax.imageio.ImageIO;

public class ImageStdoutTool {


   public static void writeImageToStdout(String[] args) throws Exception
   {
      // The caller must pass at least one argument.
      String sFile = args[0];
      File aFile = new File(sFile);
      if( ! aFile.exists() )
      {
         System.out.println( printPrefix +  sFile);
         return;
      }

      // The uppercased extension is the format name for both reading and writing, so a file named
      // pic.png is written back as PNG.
      String sExt = FileUtils.getFileExtension(aFile).toUpperCase();
      FileInputStream fis = null;
      Base64OutputStream base64OutputStream = null;
      try {
         fis = new FileInputStream(aFile);
         BufferedImage bi = ImageUtil2.readImage(fis, sExt);
         base64OutputStream = new Base64OutputStream(System.out);
         ImageIO.write(bi, sExt, base64OutputStream);
      }
      finally {
         if( fis != null)
            StreamUtils.closeQuietly(fis);
         if( base64OutputStream != null )
            base64OutputStream.close();
      }
   }


   private static final String printPrefix = unmaskToString( "");


   private static String unmaskToString(String s)
   {
      char[] aChars = s.toCharArray();
      for (int i =0; i < aChars.length; i++) {
         // This uses the same cycling XOR as the other files, with this file's own five-character
         // key.
         aChars[i] ^= key[i % 5];
      }
      return new String(aChars).intern();
   }

   // obfuscation items
   private static final char[] key = "\034KS#4".toCharArray();
}
