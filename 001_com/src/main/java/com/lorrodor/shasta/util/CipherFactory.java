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
 * Factory class to create encryption/decryption streams.
 */
 
public final class CipherFactory
{

    protected static Logger logger = LoggerFactory.getLogger(s(s("")));

    private static final String algorithm = s(s(""));

    private SecretKey key;
    private Cipher cipher;
    private String transformation = algorithm;

    /**
     * Constructs a new instance with a specified secret key.
     * @param keyBytes the secret key to use.
     */

    public CipherFactory(byte[] keyBytes)
    {
        try 
        {
            key = new SecretKeySpec(keyBytes, transformation);
        }
        catch (Exception ex)
        {
            logger.error(ex);
            throw new WrappedException(ex);
        }
    }

    /**
     * Returns an InputStream that will decrypt the input
     * stream with the specified cipher.
     * @param in the input stream to decrypt.
     * @return an InputStream that will decrypt input data.
     * @throws an unchecked exception wrapping the checked
     * exception if one is thrown.
     */

    public InputStream decryptStream(InputStream in)
    {
        InputStream cipherIn = null;
        try 
        {
            Cipher cipher = Cipher.getInstance(transformation);
            cipher.init(Cipher.DECRYPT_MODE, key);
            cipherIn = new CipherInputStream(in, cipher);
        }
        catch (Exception ex)
        {
            logger.error(ex);
            throw new WrappedException(ex);
        }
        return cipherIn;
    }

    /**
     * Returns an EncryptedOutputStream that will encrypt the output.
     * @param out the output stream to encrypt.
     * @return an OutputStream that will encrypt output data.
     * @throws an unchecked exception wrapping the checked exception
     * if one is thrown.
     */

    public EncryptedOutputStream encryptStream(OutputStream out)
    {
        EncryptedOutputStream cipherOut = null;
        try 
        {
            this.cipher = Cipher.getInstance(transformation);
            this.cipher.init(Cipher.ENCRYPT_MODE, key);
            cipherOut = new EncryptedOutputStream(null, out, this.cipher);
        }
        catch (Exception ex)
        {
            logger.error(ex);
            throw new WrappedException(ex);
        }
        return cipherOut;
    }

    private static char[] s(String str)
    {
        char[] chars = str.toCharArray();
        if (chars.length == 1)
        {
            chars[0] = (char)(chars[0] ^ 8);
        }
        return chars;
    }

    private static String s(char[] chars)
    {
        char c;
        int radix;
        for (int i = 0, n = chars.length; i < n; i++)
        {
            c = chars[i];
            radix = 0;
            switch (i % 5)
            {
                case 0 : radix = 101; break;
                case 1 : radix = 43; break;
                case 2 : radix = 53; break;
                case 3 : radix = 35; break;
                default: radix = 8; break;
            }
            chars[i] = (char)(c ^ radix);
        }
        return new String(chars).intern();
    }
}
