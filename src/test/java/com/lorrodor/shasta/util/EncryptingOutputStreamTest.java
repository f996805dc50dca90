package com.lorrodor.shasta.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.ByteArrayOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

/** finish() writes the last padded cipher block, so the data decrypts whole, and leaves the target stream open. */
public class EncryptingOutputStreamTest {

    @Test
    public void finishCompletesCiphertextWithoutClosingTarget() throws Exception {
        SecretKeySpec key = new SecretKeySpec("fedcba9876543210".getBytes(), "AES");
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        final boolean[] closed = {false};
        ByteArrayOutputStream target = new ByteArrayOutputStream() {
            @Override
            public void close() {
                closed[0] = true;
            }
        };
        String text = "<project name=\"demo\">twenty-three bytes and more</project>";

        EncryptingOutputStream out = new EncryptingOutputStream(null, target, cipher);
        out.write(text.getBytes("UTF-8"));
        out.finish();

        assertFalse(closed[0]);
        Cipher decrypt = Cipher.getInstance("AES");
        decrypt.init(Cipher.DECRYPT_MODE, key);
        assertEquals(text, new String(decrypt.doFinal(target.toByteArray()), "UTF-8"));
    }
}
