package com.lorrodor.shasta.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Text encrypted to signed hex ("-" before a negative byte, two digits a byte) decrypts back to the same text. */
public class CipherHelperTest {

    @Test
    public void hexCiphertextDecryptsToTheOriginalText() {
        CipherHelper helper = new CipherHelper("0123456789abcdef".getBytes(), "AES");
        boolean sawNegative = false;
        boolean sawSmall = false;
        for (int i = 0; i < 40; i++) {
            String text = "http://example.com/page" + i + "?q=\u00e9";
            byte[] raw = helper.encrypt(text);
            String hex = helper.encryptToHex(text);
            assertTrue(hex, hex.matches("(-?[0-9A-F]{2})+"));
            assertEquals(raw.length, hex.replace("-", "").length() / 2);
            assertEquals(text, helper.decryptFromHex(hex));
            for (byte b : raw) {
                sawNegative |= b < 0;
                sawSmall |= b >= 0 && b < 0x10;
            }
        }
        assertTrue(sawNegative && sawSmall);
    }
}
