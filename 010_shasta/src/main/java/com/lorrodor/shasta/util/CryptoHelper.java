/*
 * Wraps one symmetric key and builds cipher streams from it. The constructor turns the raw bytes
 * into a key, and createDecryptStream and createEncryptStream each request a fresh Cipher for the
 * shared transformation name and initialise it with that key. Any failure is logged and rethrown
 * as a WrappedException.
 */
package com.lorrodor.shasta.util;

import com.lorrodor.shasta.exception.WrappedException;

import java.io.InputStream;
import java.io.OutputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.apache.log4j.Logger;

public class CryptoHelper
{

    protected static Logger logger = LoggerFactory.getLogger(decode(prepare("")));

    private static final String algorithm;

    static
    {
        algorithm = decode(prepare(""));
    }

    private SecretKey key;
    private Cipher cipher;
    /**
     * The same decoded name serves both as the key's algorithm in the constructor and as the
     * transformation passed to Cipher.getInstance.
     */
    private String transformation = algorithm;

    public CryptoHelper(byte[] rawKey)
    {
        try
        {
            // An empty array leaves key null, and the stream methods then initialise their ciphers
            // with null. A null array throws NullPointerException here, which the catch below
            // wraps.
            if (rawKey.length != 0) key = new SecretKeySpec(rawKey, transformation);
        }
        catch (Exception e)
        {
            logger.error(e);
            throw new WrappedException(e);
        }
    }

    public InputStream createDecryptStream(InputStream is)
    {
        Cipher decode = null;
        try
        {
            // This cipher is a local variable, so each decrypt stream owns its own instance.
            decode = Cipher.getInstance(transformation);
            decode.init(Cipher.DECRYPT_MODE, key);
            return new CipherInputStream(is, decode);
        }
        catch (Exception e)
        {
            logger.error(e);
            throw new WrappedException(e);
        }
    }

    public EncryptingOutputStream createEncryptStream(OutputStream os)
    {
        try
        {
            // Unlike decryption, this cipher is stored in the field and replaced on every call,
            // and the helper itself is handed to EncryptingOutputStream.
            cipher = Cipher.getInstance(transformation);

            cipher.init(Cipher.ENCRYPT_MODE, key);
            return new EncryptingOutputStream(this, os, cipher);
        }
        catch (Exception e)
        {
            logger.error(e);
            throw new WrappedException(e);
        }
    }

    private static char[] prepare(String strA)
    {
        char[] chars = strA.toCharArray();
        if (chars.length == 1)
        {
            chars[0] ^= 0x30;
        }
        return chars;
    }

    // Reverses the masking applied to the string literals of this class
    private static String decode(char[] chars)
    {
        for (int i = 0, n = chars.length; i < n; i++)
        {
            int mask;
            switch (i % 5)
            {
                case 0:
                    mask = 99;
                    break;
                case 1:
                    mask = 51;
                    break;
                case 2:
                    mask = 92;
                    break;
                case 3:
                    mask = 68;
                    break;
                default:
                    mask = 48;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return (new String(chars)).intern();
    }
}
