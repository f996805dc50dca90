package com.lorrodor.shasta.update;

/**
 * Command line entry that prints the usage unless exactly one argument is given.
 */

public class Launcher {

    private static final String[] strings =
            {
            toStringXor(toChars("")),
            toStringXor(toChars("")) }
    ;

    /**
     * @param    args  the command line arguments
     */
    public static void main(String args[]) {
        if (args.length != 1) {
            printUsage();
            return;
        }
    }

    protected static void printUsage() {
        System.out.println(strings[1]);
        System.out.println(strings[0]);
    }

    // decoding of the obfuscated strings
    private static char[] toChars(String input) {
        return input.toCharArray();
    }

    private static String toStringXor(char[] charArray) {
        for (int i = 0, n = charArray.length; i < n; i++) {
            charArray[i] ^= i % 5 == 0 ? 113 : i % 5 == 1 ? 106 : i % 5 == 2 ? 73 : i % 5 == 3 ? 112 : 77;
        }
        return new String(charArray).intern();
    }
}
