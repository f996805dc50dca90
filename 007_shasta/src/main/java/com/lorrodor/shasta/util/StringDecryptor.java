/*
 * Holds a single HexCipher, created once in the static initializer from a key string built by
 * XORing each character with a value that cycles through five constants by position. Both public
 * static methods delegate to that shared cipher's hex conversion methods.
 */
package com.lorrodor.shasta.util;

public final class StringDecryptor {

    private static final String secret;
    private static final HexCipher cipher;

    static {
        char[] encodedChars = "".toCharArray();
        for (int i = 0, max = encodedChars.length; i < max; i++) {
            encodedChars[i] ^= switch (i % 5) {
                case 0 -> 5;
                case 1 -> 37;
                case 2 -> 66;
                case 3 -> 36;
                default -> 12;
            };
        }
        secret = new String(encodedChars).intern();
        cipher = new HexCipher(new byte[]{}, secret);
    }

    public static String decrypt(String raw) {
        return cipher.encryptToHex(raw);
    }

    public static String decryptSecondary(String secret) {
        return cipher.decryptFromHex(secret);
    }
}
