/*
 * Computes a file's CRC with FileUtil and prints it after a label taken from the strings table.
 * The CRC is printed either as a plain number or as decimal text passed through TextCipher. The
 * path comes from args[0], and an optional args[1] selects the encrypted form.
 */
package com.lorrodor.shasta.util;

import java.io.File;

/**
 * Tool for calculating crc for file
 */
public class ChecksumTool {

    static private String[] strings = {
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),

    };


    /**
     * Prints crc
     * @param args - first - file path, second - should encrypt
     * @throws Exception - unforeseen exception got thrown
     */
    public static void printChecksum(String []args) throws Exception {
        String filePath = args[0];
        boolean shouldEncrypt = false;
        // The length check lets a one-argument call run without reading args[1], and such a call
        // always prints the plain form.
        if (args.length > 1 && args[1].equals(strings[5])) {
            shouldEncrypt = true;
        }

        File file = new File(filePath);


        if (!file.exists()) {
            System.out.println(strings[2] + filePath);
        }

        long crc = FileUtil.computeFileCrc(file);

        if (shouldEncrypt) {
            // The CRC is turned into decimal text before encryption, so TextCipher receives digits
            // and not the raw long.
            String encryptedChecksum = com.lorrodor.shasta.util.TextCipher.encryptText(Long.toString(crc));
            System.out.println(strings[1] + file.getName() + strings[0] + encryptedChecksum + "");
        }
        else {
            System.out.println(strings[4] + file.getName() + strings[3] + crc + "");
        }
    }

    /**
     * Decodes an obfuscated string constant.
     * @param s - encoded text
     * @return decoded text
     */
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            // The key repeats every five characters, so indexes 0 and 5 both use 61. XOR undoes
            // itself, so applying decode twice gives back the input.
            switch (index % 5) {
                case 0: key = 61; break;
                case 1: key = 29; break;
                case 2: key = 57; break;
                case 3: key = 80; break;
                default: key = 125; break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }
}
