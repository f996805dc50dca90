package com.lorrodor.shasta.util;

/**
 * <code>StringDecoder</code> decodes strings using a fixed key.
 */
public class StringDecoder {

    private static final String key = "";

    private static final CipherHelper decoder = new CipherHelper(new byte[]{},
            key);

    /**
     * Decode string using key.
     * 
     * @param value
     *            string value to decode
     * @return decoded string value
     */
    public static String decode(String value) {
        return decoder.encryptToHex(value);
    }

    /**
     * Decrypt alternate.
     * 
     * @param value
     *            string value to decrypt
     * @return decrypted string value
     */
    public static String decryptAlternate(String value) {
        return decoder.decryptFromHex(value);
    }
}
