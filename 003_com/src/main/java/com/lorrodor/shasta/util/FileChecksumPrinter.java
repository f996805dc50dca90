package com.lorrodor.shasta.util;

import java.io.File;

/**
 * Prints the checksum of a given file, optionally in encoded form.
 */
public class FileChecksumPrinter {

    /**
     * @param argv the path to the file being checked, optionally followed by an argument requesting encoded output
     * @throws Exception if there is an error
     */
    public static void main(String[] argv) throws Exception {
        String path = argv[0];
        boolean doEncode = false;
        if (argv.length > 1 && argv[1].equals(strings[4])) {
            doEncode = true;
        }
        File file = new File(path);
        if (!file.exists()) {
            System.out.println(strings[1] + path);
        }
        long checksum = FileUtils.computeFileCrc(file);
        if (doEncode) {
            String encodedCrc = Base64Codec.encode(Long.toString(checksum).getBytes());
            System.out.println(strings[2] + file.getName() + strings[5] + encodedCrc + ""); //$NON-NLS-1$
            if (DebugLog.flag == 0) {
                return;
            }
        }
        System.out.println(strings[0] + file.getName() + strings[3] + checksum + ""); //$NON-NLS-1$
    }

    private static String xorString(char[] chars) {
        for (int i = 0, len = chars.length; i < len; ++i) {
            char c = chars[i];
            switch (i % 5) {
                case 0 : c ^= 43; break;
                case 1 : c ^= 63; break;
                case 2 : c ^= 119; break;
                case 3 : c ^= 98; break;
                default: c ^= 29; break;
            }
            chars[i] = c;
        }
        return new String(chars).intern();
    }

    private static final String[] strings = new String[]{
            xorString("".toCharArray()),
            xorString("".toCharArray()),
            xorString("".toCharArray()),
            xorString("".toCharArray()),
            xorString("".toCharArray()),
            xorString("".toCharArray())
    };
}
