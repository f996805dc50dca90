/*
 * Reads the image file named by the first argument and writes it to standard output as Base64,
 * re-encoded in the format named by the file's upper-cased extension. A missing file prints the
 * prefix followed by the name instead.
 */
package com.lorrodor.shasta.util;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;

import javax.imageio.ImageIO;

public class ImagePrinter {
    private static final String notFoundPrefix;

    static {
        // The prefix is built once, at class load, by XORing each character with a pad that cycles
        // through five values by index mod 5.
        char[] chars = "".toCharArray();
        for (int i = 0, n = chars.length; i < n; i++) {
            int pad = 0;
            switch (i % 5) {
                case 0:
                    pad = 51;
                    break;
                case 1:
                    pad = 11;
                    break;
                case 2:
                    pad = 67;
                    break;
                case 3:
                    pad = 86;
                    break;
                default:
                    pad = 85;
                    break;
            }
            chars[i] = (char) (chars[i] ^ pad);
        }

        notFoundPrefix = (new String(chars)).intern();
    }

    public static void main(String[] args) throws Exception {
        String name = args[0];
        File imageFile = new File(name);
        if (!imageFile.exists()) {
            System.out.println(notFoundPrefix + name);
            return;
        }

        String format = FileUtils.getFileExtension(imageFile).toUpperCase();
        FileInputStream in = null;
        java.io.OutputStream out = null;
        try {
            in = new FileInputStream(imageFile);
            BufferedImage image = ImageUtils.readImage(in, format);

            // The Base64 wrapper encodes bytes as ImageIO writes them. Closing it in the finally
            // block flushes the last padded group and also closes System.out.
            out = java.util.Base64.getEncoder().wrap(System.out);
            ImageIO.write(image, format, out);
        } finally {
            if (in != null)
                StreamUtils.closeQuietly(in);
            if (out != null)
                out.close();
        }
    }

}
