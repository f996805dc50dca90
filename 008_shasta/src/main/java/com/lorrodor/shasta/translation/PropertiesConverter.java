/*
 * Converts one properties bundle. It reads a source file in a fixed character set into a
 * Properties object and writes it out through TranslationFiles.saveFile. The directory, bundle
 * name, file prefix, suffixes and charset all come from the strings table, which the static block
 * fills when the class is initialized, before convertAll can run.
 */
package com.lorrodor.shasta.translation;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Properties;

public class PropertiesConverter
{
    private static final String[] strings;
  /**
   * The args parameter is not read.
   */
  public static void convertAll (String[] args) throws Exception
    {
    convertBundle(new File(strings[1]), strings[0]) ;
    System.out.println(strings[2]) ;
    }

  private static void convertBundle(File dirFile, String name) throws Exception
    {
    // Source and destination share the directory, prefix and bundle name and differ only in
    // suffix.
    convertFile(new File(dirFile, strings[7] + name + strings[6]),
                 new File(dirFile, strings[7] + name + strings[5])) ;

    }

  private static void convertFile(File src, File dest)
   throws Exception
   {
   System.out.println(strings[3] + dest) ;
   Reader in = new InputStreamReader(new FileInputStream(src), strings[4]) ;
   Properties props = new Properties() ;
   props.load(in) ;
   in.close() ;
   TranslationFiles.saveFile(props,  dest) ;
   }


    static
    {
        String[] encoded = { "", "", "", "", "", "", "", "" };
        strings = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++)
        {
            strings[n] = decode(encoded[n]);
        }
    }

    private static String decode(String s)
    {
        char[] chars = s.toCharArray();
        for (int n = 0; n < chars.length; n++)
        {
            int key;
            // Each character is XORed with one of five keys, chosen by its index modulo 5.
            switch (n % 5)
            {
                case 0: key = 28; break;
                case 1: key = 7; break;
                case 2: key = 114; break;
                case 3: key = 66; break;
                default: key = 51; break;
            }
            chars[n] = (char) (chars[n] ^ key);
        }
        return new String(chars).intern();
    }
}
