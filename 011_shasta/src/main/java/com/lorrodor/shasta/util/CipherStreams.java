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

/**
 * Helper class which creates encrypting and decrypting streams.
 */
public class CipherStreams {
    protected static Logger log = LogManager.getLogger(decode(""));
    private static final String transformation = decode("");
    private SecretKey key;
    private Cipher cipher;
    private String algorithm;

    /**
     * Constructor.
     * @param encodedKey - key bytes.
     */
    public CipherStreams(byte []encodedKey)
    {
        algorithm = transformation;
        try {
            if (encodedKey.length != 0) key = new SecretKeySpec(encodedKey, algorithm);
        } catch (Exception e) {
            log.error(e);
            throw new WrappedException(e);
        }

    }

    /**
     * Returns an decrypting input stream on source stream.
     * @param source - source stream.
     * @return decrypting input stream.
     */
    public InputStream openDecryptingStream(InputStream source) {
        InputStream dataIn = null;
        try {
            Cipher decryptCipher = Cipher.getInstance(algorithm);
            decryptCipher.init(Cipher.DECRYPT_MODE, key);
            dataIn = new CipherInputStream(source, decryptCipher);
        } catch (Exception e) {
            log.error(e);
            throw new WrappedException(e);
        }

        return dataIn;
    }

    /**
     * Returns an encrypting output stream on destination stream.
     * @param dest - destination stream.
     * @return - encrypting output stream.
     */
    public EncryptedOutputStream openEncryptingStream(OutputStream dest) {
        EncryptedOutputStream dataOut = null;
        try {
            cipher = Cipher.getInstance(algorithm);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            dataOut = new EncryptedOutputStream(this, dest, cipher);
        } catch (Exception e) {
            log.error(e);
            throw new WrappedException(e);
        }

        return dataOut;
    }

    /**
     * Decodes an obfuscated string constant.
     * @param s - encoded text
     * @return decoded text
     */
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 13;
        }
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 5) {
                case 0: mask = 45; break;
                case 1: mask = 37; break;
                case 2: mask = 86; break;
                case 3: mask = 64; break;
                default: mask = 13; break;
            }
            chars[index] = (char) (chars[index] ^ mask);
        }
        return new String(chars).intern();
    }
}
