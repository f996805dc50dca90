/*
 * Reads an image file named by the first argument through CursorFactory.readImage, with its
 * upper-cased extension as the type, and writes it back with ImageIO in that same format through a
 * Base64EncodingStream on standard out; a missing file prints prefix plus the name instead.
 */
package com.lorrodor.shasta.util;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;

import javax.imageio.ImageIO;

/**
 * Prints an encoded image to standard out.
 */
 
public final class ImagePrinter
{

    /**
     * Message prefix for a missing file, produced by s when the class loads.
     */
    private static final String prefix = s(""); 
    
    /**
     * Prints an encoded image to standard out.
     * The single argument should be the file name.
     * @param args the command line arguments.
     **/

    public static void printImage(String[] args) throws Exception
    {
        String name = args[0];
        File file = new File(name);

        if (!file.exists())
        {
            System.out.println(prefix + name);
            return;
        }

        FileInputStream input = null;
        Base64EncodingStream output = null;
        // The upper-cased extension serves as both the reader type and the ImageIO format name, so
        // a file ending in .png passes "PNG" to both calls.
        String type = FileUtils.getFileExtension(file).toUpperCase();

        try 
        {
            input = new FileInputStream(file);
            BufferedImage image = CursorFactory.readImage(input, type);
            output = new Base64EncodingStream(System.out);
            ImageIO.write(image, type, output);
        }
        finally
        {
            if (input != null)
            {
                StreamUtils.closeInput(input);
            }
            if (output != null)
            {
                output.close();
            }
        }
    }

    // scramble the string

    private static String s(String str)
    {
        char[] chars = str.toCharArray();
        char c; 
        int radix;

        // Same XOR scheme as the other s helpers, with the key cycling on i % 5; index 3 uses 77.
        for (int i = 0, n = chars.length; i < n; i++)
        {
            c = chars[i];
            radix = 0;
            switch (i % 5)
            {
                case 0 : radix = 24; break;
                case 1 : radix = 9; break;
                case 2 : radix = 125; break;
                case 3 : radix = 77; break;
                default: radix = 51; break;
            }
            chars[i] = (char)(c ^ radix);
        }
        return new String(chars).intern();
    }
}
