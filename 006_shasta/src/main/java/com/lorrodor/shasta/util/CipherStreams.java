/*
 * Wraps byte streams so that data read through them is decrypted, and data written through them is
 * encrypted, with one symmetric key. The constructor turns the raw key bytes into a SecretKeySpec
 * for the class's default algorithm. wrapInput builds a new decrypting Cipher on each call and
 * hands it to a CipherInputStream. wrapOutput builds an encrypting Cipher, keeps it in the cipher
 * field, and passes both this object and the cipher to EncryptingOutputStream. Any failure is
 * logged and rethrown as a WrappedException.
 */
package com.lorrodor.shasta.util;

import java.io.InputStream;
import java.io.OutputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.apache.log4j.Logger;

import com.lorrodor.shasta.exception.WrappedException;

public class CipherStreams
{
    protected static Logger LOG;
    private static final String DEFAULT_ALGORITHM;
    private SecretKey secretKey;
    /**
     * Holds the cipher from the latest wrapOutput call; each call replaces it, so after two calls
     * only the second stream's cipher is referenced here.
     */
    private Cipher cipher;
    private String algorithm;
    
    public CipherStreams(final byte[] encoded) {
        this.algorithm = CipherStreams.DEFAULT_ALGORITHM;
        try {
            // SecretKeySpec throws IllegalArgumentException for a null or empty key array; the
            // catch below logs it and rethrows it wrapped.
            this.secretKey = new SecretKeySpec(encoded, this.algorithm);
        }
        catch (Exception t) {
            CipherStreams.LOG.error((Object)t);
            throw new WrappedException(t);
        }
    }
    
    public InputStream wrapInput(final InputStream inputStream) {
        Cipher instance = null;
        try {
            instance = Cipher.getInstance(this.algorithm);
            // Mode 2 is Cipher.DECRYPT_MODE, so bytes read from the returned stream are the
            // decryption of what the wrapped stream supplies.
            instance.init(2, this.secretKey);
            return new CipherInputStream(inputStream, instance);
        }
        catch (Exception t) {
            CipherStreams.LOG.error((Object)t);
            throw new WrappedException(t);
        }
    }
    
    public EncryptingOutputStream wrapOutput(final OutputStream outputStream) {
        Cipher instance = null;
        try {
            this.cipher = Cipher.getInstance(this.algorithm);
            // Mode 1 is Cipher.ENCRYPT_MODE, so bytes passed to the returned stream are encrypted
            // before they reach outputStream.
            this.cipher.init(1, this.secretKey);
            return new EncryptingOutputStream(this, outputStream, this.cipher);
        }
        catch (Exception t) {
            CipherStreams.LOG.error((Object)t);
            throw new WrappedException(t);
        }
    }
    
    static {
        // Both values are computed once, at class load, by passing literals through toChars and
        // then decodeString; the second value names the logger.
        DEFAULT_ALGORITHM = decodeString(toChars(""));
        CipherStreams.LOG = Flags.getLogger(decodeString(toChars("")));
    }
    
    /**
     * Returns the characters of s, XORing the one character with '.' only when s has exactly one
     * character; other lengths pass through unchanged.
     */
    private static char[] toChars(final String s) {
        final char[] charArray = s.toCharArray();
        if (charArray.length == 1) {
            final char[] array = charArray;
            final int n = 0;
            array[n] ^= '.';
        }
        return charArray;
    }
    
    // Reverses the XOR obfuscation of a string constant.
    private static String decodeString(final char[] array) {
        final int length = array.length;
        final char[] array2 = array;
        for (int i = 0; i < length; ++i) {
            final char[] array3 = array2;
            final int n = i;
            // The XOR key for each character depends on its index mod 5, cycling through 116, 100,
            // 92, 17 and 46.
            array3[n] ^= (char)((i % 5 != 0) ? ((i % 5 != 1) ? ((i % 5 != 2) ? ((i % 5 != 3) ? 46 : 17) : 92) : 100) : 116);
        }
        // intern makes equal results share a single String instance.
        return new String(array2).intern();
    }
}
