/*
 * Background thread that asks FileUtils to remove old cache directories unless a boolean setting
 * read through QSystemUtilities turns it off. The setting name is unmasked once at class
 * initialization, and true is passed as the default, so cleanup runs when the setting is absent.
 */
package com.lorrodor.shasta.util;

final class SystemCheckThread extends Thread
{
    private static final String key = decode("");

    SystemCheckThread()
    {
    }

    public void run()
    {
        boolean clearCache = QSystemUtilities.getBooleanProperty(key, true);
        if (clearCache)
        {
            FileUtils.cleanOldCacheDirs(1);
        }
    }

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
                    k = 45;
                    break;
                case 1:
                    k = 16;
                    break;
                case 2:
                    k = 72;
                    break;
                case 3:
                    k = 26;
                    break;
                default:
                    k = 41;
                    break;
            }
            chars[i] = (char) (chars[i] ^ k);
        }
        return new String(chars).intern();
    }
}
