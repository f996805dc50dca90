/*
 * A command-line tool that prints the CRC of a file. main takes a path and an optional second
 * argument, then computes the checksum with FileUtils.computeFileCrc. It prints either the plain
 * number or, when the second argument equals strings[0], the value passed through
 * StringDecoder.decode. Every message text comes from the strings table, which the static block
 * fills once at class load.
 */
package com.lorrodor.shasta.util;

import java.io.File;

public class FileChecksumTool
{
    /**
     * Six message texts that main uses by index: 0 is the option word, 1 and 2 frame the plain
     * output, 3 and 4 frame the decoded output, and 5 prefixes the notice for a missing file.
     */
    private static final String[] strings;

    // Decodes the XOR-obfuscated message strings.
    static {
        // The loop works as a small state machine: n2 selects the branch and n the slot. It starts
        // at -1, so the default branch fills slot 0; states 0 to 3 then fill slots 1 to 4, and
        // state 4 fills slot 5 and leaves the loop.
        final String[] array = new String[6];
        String[] array2 = array;
        int n = 0;
        String s = "";
        int n2 = -1;
        while (true) {
            final int n3 = n2;
            final char[] charArray = s.toCharArray();
            final int length = charArray.length;
            final char[] array3 = charArray;
            for (int i = 0; i < length; ++i) {
                final char[] array4 = array3;
                final int n4 = i;
                // The XOR key for each character depends on its index mod 5, cycling through 126,
                // 54, 105, 29 and 114.
                array4[n4] ^= (char)((i % 5 != 0) ? ((i % 5 != 1) ? ((i % 5 != 2) ? ((i % 5 != 3) ? 114 : 29) : 105) : 54) : 126);
            }
            final String s2 = new String(array3).intern();
            switch (n3) {
                case 0: {
                    array2[n] = s2;
                    array2 = array;
                    n = 2;
                    s = "";
                    n2 = 1;
                    continue;
                }
                case 1: {
                    array2[n] = s2;
                    array2 = array;
                    n = 3;
                    s = "";
                    n2 = 2;
                    continue;
                }
                case 2: {
                    array2[n] = s2;
                    array2 = array;
                    n = 4;
                    s = "";
                    n2 = 3;
                    continue;
                }
                case 3: {
                    array2[n] = s2;
                    array2 = array;
                    n = 5;
                    s = "";
                    n2 = 4;
                    continue;
                }
                case 4: {
                    array2[n] = s2;
                    break;
                }
                default: {
                    array2[n] = s2;
                    array2 = array;
                    n = 1;
                    s = "";
                    n2 = 0;
                    continue;
                }
            }
            break;
        }
        strings = array;
    }
    
    public static void main(final String[] array) throws Exception {
        // The path argument is required; running with no arguments throws
        // ArrayIndexOutOfBoundsException here.
        final String s = array[0];
        boolean b = false;
        // The option applies only when a second argument exists and equals strings[0] exactly; any
        // other extra argument selects plain output.
        if (array.length > 1 && array[1].equals(FileChecksumTool.strings[0])) {
            b = true;
        }
        final File file = new File(s);
        if (!file.exists()) {
            System.out.println(FileChecksumTool.strings[5] + s);
        }
        final long computeFileCrc = FileUtils.computeFileCrc(file);
        if (b) {
            // The CRC's decimal text is passed to StringDecoder.decode, and that result is printed
            // in place of the number.
            final String encoded = StringDecoder.decode(Long.toString(computeFileCrc));
            System.out.println(FileChecksumTool.strings[3] + file.getName() + FileChecksumTool.strings[4] + encoded + "");
            if (!Flags.includeVirtual) {
                return;
            }
        }
        System.out.println(FileChecksumTool.strings[1] + file.getName() + FileChecksumTool.strings[2] + computeFileCrc + "");
    }
}
