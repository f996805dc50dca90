/*
 * Command-line helper that prints the value FileUtil.computeFileCrc returns for a file, either raw
 * or passed through PasswordCodec.encode. The first argument is the path, and a second argument
 * equal to strings[2] selects the encoded form. All message text comes from the strings table that
 * the static block fills.
 */
package com.lorrodor.shasta.util;

import java.io.File;

public class FileSizeTool {
    private static String[] strings;

    public static void printFileSize(String[] stringArray) throws Exception {
        // At least one argument is required; an empty array throws ArrayIndexOutOfBoundsException.
        String string = stringArray[0];
        boolean bl = false;
        if (stringArray.length > 1 && stringArray[1].equals(strings[2])) {
            bl = true;
        }
        File file = new File(string);
        // A missing path only prints a message and returns, so no value is computed.
        if (!file.exists()) {
            System.out.println(strings[3] + string);
            return;
        }
        long l = FileUtil.computeFileCrc(file);
        if (bl) {
            String string2 = PasswordCodec.encode(Long.toString(l));
            System.out.println(strings[4] + file.getName() + strings[1] + string2 + "");
            // With a nonzero XmlUtils.debugFlag the raw line below is printed as well, giving two
            // lines of output.
            if (XmlUtils.debugFlag == 0) return;
        }
        System.out.println(strings[5] + file.getName() + strings[0] + l + "");
    }

    static {
        String[] stringArray = new String[6];
        // Every entry must be filled before printFileSize runs, because that method reads indices
        // 0 to 5.
        stringArray[0] = FileSizeTool.decodeString("");
        stringArray[1] = FileSizeTool.decodeString("");
        stringArray[2] = FileSizeTool.decodeString("");
        stringArray[3] = FileSizeTool.decodeString("");
        stringArray[4] = FileSizeTool.decodeString("");
        stringArray[5] = FileSizeTool.decodeString("");
        strings = stringArray;
    }

    // XOR-decodes an obfuscated string constant with a five-byte rolling key
    private static String decodeString(String string) {
        char[] cArray = string.toCharArray();
        for (int n = 0; n < cArray.length; n++) {
            int key;
            switch (n % 5) {
                case 0:
                    key = 36;
                    break;
                case 1:
                    key = 113;
                    break;
                case 2:
                    key = 108;
                    break;
                case 3:
                    key = 82;
                    break;
                default:
                    key = 111;
                    break;
            }
            cArray[n] = (char)(cArray[n] ^ key);
        }
        return new String(cArray).intern();
    }
}
