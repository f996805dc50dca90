/*
 * Static facade over one CipherEngine built at class initialization from a byte array and an
 * unmasked key string; all encrypt and decrypt calls share that engine. The public constructor
 * creates an object with no state.
 */
package com.lorrodor.shasta.util;

/**
 * Encrypts and decrypts strings with a shared CipherEngine.
 */
public class StringCipher
{
    
    public StringCipher()
    {
    }
    
    public static String decrypt(String encrypted)
    {
        return engine.decrypt(encrypted);
    }

    public static String encrypt(String plain)
    {
        return engine.encrypt(plain);
    }
    
    private static final String key = decode("");
            
    /**
     * Declared after key, so key is already set when the engine is built; the textual order of
     * these static initializers matters.
     */
    private static final CipherEngine engine = new CipherEngine(new byte[]{}, key);

    // strings are stored XOR-masked
    private static String decode(String s)
    {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int k;
            switch (i % 5)
            {
                case 0:
                    k = 89;
                    break;
                case 1:
                    k = 17;
                    break;
                case 2:
                    k = 71;
                    break;
                case 3:
                    k = 68;
                    break;
                default:
                    k = 10;
                    break;
            }
            chars[i] = (char) (chars[i] ^ k);
        }
        return new String(chars).intern();
    }
}
