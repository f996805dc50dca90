/*
 * Wraps streams in javax.crypto ciphers keyed by a SecretKeySpec that the constructor builds once.
 * decryptStream wraps a source in a CipherInputStream with a fresh decrypt-mode Cipher on each
 * call. encryptStream creates an encrypt-mode Cipher, keeps it in a field, and passes it with the
 * destination to CipherStream. All failures are logged and rethrown as WrappedException.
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

/**
 * Wraps streams with a cipher built from a secret key.
 */
public class StreamCipher {
    /**
     * The key uses the instance algorithm field, which its initializer sets to defaultAlgorithm
     * before this body runs.
     */
    public StreamCipher(byte[] secretKey) {
        try {
            if (secretKey.length != 0) key = new SecretKeySpec(secretKey, algorithm);
        }
        catch (Exception ex) {
            log.error(ex);
            throw new WrappedException(ex);
        }
    }

    /**
     * Each call builds its own Cipher, so several decrypting streams can be open at once.
     */
    public InputStream decryptStream(InputStream source) {
        Cipher ec = null;
        try {
            ec = Cipher.getInstance(algorithm);
            ec.init(Cipher.DECRYPT_MODE, key);
            return new CipherInputStream(source, ec);
        }
        catch (Exception ex) {
            log.error(ex);
            throw new WrappedException(ex);
        }
    }

    public CipherStream encryptStream(OutputStream destination) {
        Cipher ec = null;
        try {
            // The cipher is stored in encryptCipher, so a later call replaces it; CipherStream
            // receives both this object and that cipher.
            encryptCipher = Cipher.getInstance(algorithm);
            encryptCipher.init(Cipher.ENCRYPT_MODE, key);
            return new CipherStream(this, destination, encryptCipher);
        }
        catch (Exception ex) {
            log.error(ex);
            throw new WrappedException(ex);
        }
    }

    private static final String defaultAlgorithm = xorString(xorChars(""));
    protected static Logger log = DebugLog.getLogger(xorString(xorChars("")));

    private SecretKey key;
    private Cipher encryptCipher;
    private String algorithm = defaultAlgorithm;

    /**
     * Only a one-char input is altered, XOR'd with 24; longer inputs pass through unchanged.
     */
    private static char[] xorChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 24);
        }
        return chars;
    }

    /**
     * Each char is XOR'd with a key picked by its index mod 5; index 7, for example, uses the
     * index-2 key 116. The result is interned.
     */
    private static String xorString(char[] chars) {
        for (int i = 0, len = chars.length; i < len; ++i) {
            char c = chars[i];
            switch (i % 5) {
                case 0 : c ^= 126; break;
                case 1 : c ^= 116; break;
                case 2 : c ^= 116; break;
                case 3 : c ^= 95; break;
                default: c ^= 24; break;
            }
            chars[i] = c;
        }
        return new String(chars).intern();
    }
}
