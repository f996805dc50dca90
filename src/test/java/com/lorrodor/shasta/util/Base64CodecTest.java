package com.lorrodor.shasta.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Base64;

import org.junit.Test;

/** Bytes encode to standard Base64 (padded, a new line after 64 characters) and decode back unchanged. */
public class Base64CodecTest {

    @Test
    public void encodesStandardBase64AndDecodesItBack() throws Exception {
        Base64.Encoder standard = Base64.getMimeEncoder(64, System.lineSeparator().getBytes());
        for (int length = 0; length <= 100; length++) {
            byte[] bytes = new byte[length];
            for (int i = 0; i < length; i++) {
                bytes[i] = (byte) (i * 37 - 128);
            }
            String encoded = Base64Codec.encode(bytes);
            assertEquals("length " + length, standard.encodeToString(bytes), encoded);
            assertArrayEquals("length " + length, bytes, Base64Codec.decode(encoded));
        }
    }
}
