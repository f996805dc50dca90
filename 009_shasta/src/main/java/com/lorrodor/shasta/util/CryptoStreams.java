/*
 * Wraps streams with a javax.crypto cipher built from raw key bytes, so data can be read decrypted
 * or written encrypted. The constructor turns the bytes into a SecretKeySpec for the algorithm
 * held in ALGORITHM_NAME. Each stream method then creates a fresh Cipher for that algorithm and
 * key. Decryption returns a CipherInputStream, while encryption keeps the cipher in a field and
 * hands it, together with this object, to EncryptingOutputStream.
 */
package com.lorrodor.shasta.util;

import java.io.InputStream;
import java.io.OutputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

import com.lorrodor.shasta.exception.WrappedException;

public class CryptoStreams {
    protected static Logger log;
    private static final String ALGORITHM_NAME = CryptoStreams.decodeString(CryptoStreams.prepareChars(""));
    private String algorithm = ALGORITHM_NAME;
    private SecretKey key;
    private Cipher cipher;

    /**
     * Fails with WrappedException when SecretKeySpec rejects the bytes, for example a null or
     * empty array.
     */
    public CryptoStreams(byte[] bArray) {
        try {
            this.key = new SecretKeySpec(bArray, this.algorithm);
            return;
        }
        catch (Exception exception) {
            log.error(exception);
            throw new WrappedException(exception);
        }
    }

    public InputStream decryptStream(InputStream inputStream) {
        Cipher cipher = null;
        try {
            cipher = Cipher.getInstance(this.algorithm);
            // Mode 2 is Cipher.DECRYPT_MODE; init failures, such as a key the algorithm rejects,
            // are logged and rethrown wrapped.
            cipher.init(2, this.key);
            return new CipherInputStream(inputStream, cipher);
        }
        catch (Exception exception) {
            log.error(exception);
            throw new WrappedException(exception);
        }
    }

    public EncryptingOutputStream encryptStream(OutputStream outputStream) {
        Cipher cipher = null;
        try {
            this.cipher = Cipher.getInstance(this.algorithm);
            // Mode 1 is Cipher.ENCRYPT_MODE; the field is overwritten on each call, so only the
            // latest encrypting cipher is kept.
            this.cipher.init(1, this.key);
            return new EncryptingOutputStream(this, outputStream, this.cipher);
        }
        catch (Exception exception) {
            log.error(exception);
            throw new WrappedException(exception);
        }
    }

    static {
        log = LogManager.getLogger(CryptoStreams.decodeString(CryptoStreams.prepareChars("")));
    }

    /**
     * Only a one-character input is altered, XORed with 23; longer inputs pass through unchanged
     * to decodeString.
     */
    private static char[] prepareChars(String string) {
        char[] cArray = string.toCharArray();
        if (cArray.length == 1) {
            cArray[0] = (char)(cArray[0] ^ 23);
        }
        return cArray;
    }

    // XOR-decodes an obfuscated string constant with a five-byte rolling key
    private static String decodeString(char[] cArray) {
        // Each char is XORed in place with the key for its index modulo 5; for example, index 7
        // gives 7 % 5 = 2 and key 49. The passed array itself is overwritten.
        for (int n = 0; n < cArray.length; n++) {
            int key;
            switch (n % 5) {
                case 0:
                    key = 61;
                    break;
                case 1:
                    key = 108;
                    break;
                case 2:
                    key = 49;
                    break;
                case 3:
                    key = 111;
                    break;
                default:
                    key = 23;
                    break;
            }
            cArray[n] = (char)(cArray[n] ^ key);
        }
        return new String(cArray).intern();
    }
}
