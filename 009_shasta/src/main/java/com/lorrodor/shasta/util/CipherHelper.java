/*
 * Encrypts strings with a symmetric key and algorithm fixed at construction, and turns the
 * ciphertext into a signed hex text and back. encryptToHex feeds the bytes from encrypt through
 * toHex. decryptFromHex parses with fromHex before calling decrypt, so the two hex helpers must
 * agree on the sign-and-magnitude format. Each call builds its own Cipher from the shared key, and
 * any cipher failure comes back as null.
 */
package com.lorrodor.shasta.util;

import java.util.Vector;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class CipherHelper
{
    private byte keyBytes[];
    private String algorithm;
    private SecretKeySpec key;

    public CipherHelper(byte keyBytes[], String algorithm)
    {
        this.keyBytes = keyBytes;
        this.algorithm = algorithm;
        key = new SecretKeySpec(this.keyBytes, this.algorithm);
    }

    public byte[] encrypt(String text)
    {
        try
        {
            Cipher cipher = Cipher.getInstance(algorithm);
            // Mode 1 is Cipher.ENCRYPT_MODE; the 2 in decrypt is DECRYPT_MODE.
            cipher.init(1, key);
            // getBytes uses the platform default charset, and decrypt rebuilds the string with the
            // same default, so both ends need matching charsets.
            byte encryptedKey[] = cipher.doFinal(text.getBytes());
            return encryptedKey;
        }
        catch(Exception e)
        {
            return null;
        }
    }

    public String decrypt(byte encryptedKey[])
    {
        try
        {
            Cipher cipher = Cipher.getInstance(algorithm);
            cipher.init(2, key);
            byte plainText[] = cipher.doFinal(encryptedKey);
            return new String(plainText);
        }
        catch(Exception e)
        {
            return null;
        }
    }

    public String encryptToHex(String text)
    {
        return toHex(encrypt(text));
    }

    public String decryptFromHex(String hexKey)
    {
        return decrypt(fromHex(hexKey));
    }

    // Negative bytes are written as "-" followed by the two-digit magnitude
    private String toHex(byte buf[])
    {
        String result = "";
        for(int i = 0; i < buf.length; i++)
        {
            int byt;
            // Runs at most once, because negating turns the value into its magnitude: -5 writes
            // "-", then 5, giving "-05", and -128 gives "-80".
            for(byt = buf[i]; byt < 0; byt = -byt)
                result = (new StringBuilder(String.valueOf(result))).append("-").toString();

            // Padding to two digits keeps every field fixed-width for fromHex.
            if(byt < 16)
                result = (new StringBuilder(String.valueOf(result))).append("0").toString();
            result = (new StringBuilder(String.valueOf(result))).append(Integer.toHexString(byt).toUpperCase()).toString();
        }

        return result;
    }

    private byte[] fromHex(String text)
    {
        Vector v = new Vector();
        int pos;
        for(pos = 0; pos < text.length();)
        {
            String byt;
            // A leading minus marks a three-character field such as "-05", which parseInt reads as
            // -5; otherwise two characters such as "7F" are read.
            if(text.substring(pos, pos + 1).equals("-"))
            {
                byt = text.substring(pos, pos + 3);
                pos += 3;
            } else
            {
                byt = text.substring(pos, pos + 2);
                pos += 2;
            }
            int intbyte = Integer.parseInt(byt, 16);
            v.add(new Byte((byte)intbyte));
        }

        // An empty string gives null, not an empty array.
        if(v.size() > 0)
        {
            byte bytes[] = new byte[v.size()];
            for(int i = 0; i < v.size(); i++)
                bytes[i] = ((Byte)v.elementAt(i)).byteValue();

            return bytes;
        } else
        {
            return null;
        }
    }
}
