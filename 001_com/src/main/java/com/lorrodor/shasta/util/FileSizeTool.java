/*
 * Command-line helper that looks up a file by the name in the first argument and prints labelled
 * lines to standard out: the value FileUtils.computeFileCrc32 returns for it and, when the second
 * argument matches labels[5], a HashUtils digest of that value's decimal text. All label text is
 * produced by s when the class loads.
 */
package com.lorrodor.shasta.util;

import java.io.File;

/**
 * Tool class to print file information to stdout.
 */
 
public final class FileSizeTool
{

    /**
     * Used by index: 0 and 1 frame the plain line, 2 and 4 frame the digest line, 3 prefixes the
     * missing-file message, and 5 is the flag compared with args[1].
     */
    private static final String[] labels = 
    {
        // 0
        s(""),

        // 1
        s(""),

        // 2
        s(""),

        // 3
        s(""),

        // 4
        s(""),

        // 5
        s("")
    };


    /**
     * Prints the file info to standard out; must be invoked
     * with the file name and an optional flag.
     * @param args the command line arguments.
     */

    public static void printFileInfo(String[] args) throws Exception
    {
        // args must hold at least one element, or this throws ArrayIndexOutOfBoundsException
        // before anything is printed.
        String name = args[0];
        boolean md5 = false;

        if (args.length > 1)
        {
             if (args[1].equals(labels[5]))
             {
                 md5 = true;
             }
        }

        File file = new File(name);

        if (!file.exists())
        {
            System.out.println(labels[3] + name);
            return;
        }

        long fileSize = FileUtils.computeFileCrc32(file);

        if (md5)
        {
            // The digest is taken over the decimal text, so a value of 12345 is hashed as the five
            // characters "12345", not as the raw long.
            String str = Long.toString(fileSize);
            String digested = HashUtils.digest(str);
            System.out.println(labels[4] + file.getName() + labels[2] + digested + "");
            // When LogFactory.DEBUG is true, the plain line is printed as well, after the digest
            // line.
            if (!LogFactory.DEBUG)
            {
                return;
            }
        }
        System.out.println(labels[1] + file.getName() + labels[0] + fileSize + "");
    }
    

    private static String s(String str)
    {
        char[] chars = str.toCharArray();
        char c;
        int radix;

        // Each char is XORed with a key chosen by i % 5, so index 7 uses 47; applying s again to
        // its output restores the input, and the result is interned.
        for (int i = 0, n = chars.length; i < n; i++)
        {
            c = chars[i];
            radix = 0;
            switch (i % 5)
            {
                case 0 : radix = 94; break;
                case 1 : radix = 70; break;
                case 2 : radix = 47; break;
                case 3 : radix = 123; break;
                default: radix = 87; break;
            }
            chars[i] = (char)(c ^ radix);
        }
        return new String(chars).intern();
    }
}
