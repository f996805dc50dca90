/*
 * Produces random version-four UUID strings from one shared Apache Commons Id generator built in
 * the static block, and main prints twenty of them, 100 ms apart, each preceded by a prefix
 * decoded when the class loads.
 */
package com.lorrodor.shasta.util;

import org.apache.commons.id.uuid.UUID;
import org.apache.commons.id.uuid.VersionFourGenerator;

public final class UuidPrinter
{
    private static VersionFourGenerator uuidGenerator;
    private static final String prefix = decode("");

    static
    {
        uuidGenerator = new VersionFourGenerator();
    }

    // Reverses the XOR masking applied to the stored string.
    private static String decode (String text)
    {
        char[]                          chars;
        int                             key;


        // Each character is XORed with a key chosen by its position modulo 5, so the key pattern
        // repeats every five characters and applying the routine twice restores the input.
        chars = text.toCharArray();

        for (int i = 0; i < chars.length; ++i)
        {
            switch (i % 5)
            {
                case 0:  key = 25;  break;
                case 1:  key = 125; break;
                case 2:  key = 103; break;
                case 3:  key = 119; break;
                default: key = 69;  break;
            }

            chars[i] = (char)(chars[i] ^ key);
        }

        return(new String(chars).intern());
    }

    public static String nextUuid ()
    {
        // nextIdentifier returns Object, hence the cast to UUID before formatting.
        return(((UUID)uuidGenerator.nextIdentifier()).toString());
    }

    public static void main (String[] arguments) throws Exception
    {
        int                           i;


        for (i = 0; i < 20; ++i)
        {
            Thread.sleep(100);
            System.out.println(prefix+nextUuid());
        }
    }
}
