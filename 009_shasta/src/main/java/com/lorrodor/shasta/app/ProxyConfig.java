/*
 * Holds proxy settings persisted through Settings and pushes them into JVM system properties. The
 * getters and setters read and write Settings directly under fixed keys. applyProxySettings
 * combines those values into host and port system properties and, when authentication is on, a
 * Basic-style credential header kept in memory. The single instance is built at the end of the
 * static initializer, and its constructor applies the settings right away, so the keys must be
 * filled before that point.
 */
package com.lorrodor.shasta.app;

import com.lorrodor.shasta.exception.ExceptionHandler;
import com.lorrodor.shasta.settings.Settings;
import com.lorrodor.shasta.util.StringDecryptor;

import java.util.Properties;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

import java.util.Base64;

public class ProxyConfig
{
    /**
     * Obtained from LogManager, unlike the other classes, which use LogConfig.
     */
    protected static Logger log;

    private static final ProxyConfig instance;

    public static ProxyConfig getInstance()
    {
        return instance;
    }

    private ProxyConfig()
    {
        // The first access to the class therefore changes system properties when the proxy is
        // enabled.
        applyProxySettings();
    }

    public boolean isProxyEnabled()
    {
        return Settings.getInstance().getBooleanOr(proxyEnabledKey, false);
    }

    public void setProxyEnabled(boolean value)
    {
        Settings.getInstance().setBoolean(proxyEnabledKey, value);
    }

    public String getProxyHost()
    {
        return Settings.getInstance().getStringOr(proxyHostKey, "");
    }

    public void setProxyHost(String value)
    {
        Settings.getInstance().setString(proxyHostKey, value);
    }

    public int getProxyPort()
    {
        // Returns 0 when no port has been stored.
        return Settings.getInstance().getIntOr(proxyPortKey, 0);
    }

    public void setProxyPort(int value)
    {
        Settings.getInstance().setInt(proxyPortKey, value);
    }

    public boolean isProxyAuthEnabled()
    {
        return Settings.getInstance().getBooleanOr(proxyAuthKey, false);
    }

    public void setProxyAuthEnabled(boolean value)
    {
        Settings.getInstance().setBoolean(proxyAuthKey, value);
    }

    public String getProxyUser()
    {
        return Settings.getInstance().getStringOr(proxyUserKey, "");
    }

    public void setProxyUser(String value)
    {
        Settings.getInstance().setString(proxyUserKey, value);
    }

    public String getProxyPassword()
    {
        // The stored value goes through StringDecryptor.decryptSecondary before it is returned; an
        // absent value starts as the empty string.
        return StringDecryptor.decryptSecondary(Settings.getInstance().getStringOr(proxyPasswordKey, ""));
    }

    public void setProxyPassword(String value)
    {
        Settings.getInstance().setString(proxyPasswordKey, StringDecryptor.decrypt(value));
    }

    public String getAuthHeader()
    {
        return authHeader;
    }

    /**
     * Setters do not call this, so changed values take effect only when it is called again.
     */
    public void applyProxySettings()
    {
        try
        {
            // When the proxy is disabled, nothing is touched: system properties and authHeader
            // keep whatever earlier calls set.
            if (isProxyEnabled())
            {
                Properties sysProps = System.getProperties();

                sysProps.put(strings[6],
                             getProxyHost());

                // The port is written as a decimal string, "0" if it was never stored.
                sysProps.put(strings[2],
                             Integer.toString(getProxyPort()));

                if (isProxyAuthEnabled())
                {
                    String s = getProxyUser() + "" + getProxyPassword();

                    // For example, if getProxyUser returns "a" and getProxyPassword returns "b", s
                    // is "ab" and the encoded part is "YWI=", which follows a constant prefix.
                    // getBytes uses the platform default charset, so non-ASCII credentials depend
                    // on it.
                    authHeader = strings[0] + (Base64.getEncoder().encodeToString(s.getBytes()));

                    sysProps.put(strings[1],
                                 strings[5]);
                }
                else
                {
                    // Cleared so that a header from an earlier call is not reused once
                    // authentication is turned off.
                    authHeader = null;
                }

                log.info(strings[4] + getProxyHost() + "" + getProxyPort());
            }
        }
        catch (Exception e)
        {
            // Failures are wrapped and reported, not thrown, so construction of the singleton
            // never fails because of them.
            ExceptionHandler.getInstance().reportException(new Exception(strings[3], e));
        }
    }

    private static final String proxyEnabledKey;
    private static final String proxyHostKey;
    private static final String proxyPortKey;
    private static final String proxyAuthKey;
    private static final String proxyUserKey;
    private static final String proxyPasswordKey;

    private static String[] strings;

    static
    {
        String[] s = new String[7];

        proxyUserKey = xorDecode(toKeyChars(""));
        proxyPortKey = xorDecode(toKeyChars(""));
        proxyHostKey = xorDecode(toKeyChars(""));
        proxyEnabledKey = xorDecode(toKeyChars(""));
        proxyPasswordKey = xorDecode(toKeyChars(""));
        proxyAuthKey = xorDecode(toKeyChars(""));

        s[0] = xorDecode(toKeyChars(""));
        s[1] = xorDecode(toKeyChars(""));
        s[2] = xorDecode(toKeyChars(""));
        s[3] = xorDecode(toKeyChars(""));
        s[4] = xorDecode(toKeyChars(""));
        s[5] = xorDecode(toKeyChars(""));
        s[6] = xorDecode(toKeyChars(""));

        strings = s;

        log = LogManager.getLogger(xorDecode(toKeyChars("")));

        // created last, the constructor reads the keys above
        instance = new ProxyConfig();
    }

    /**
     * In-memory only, not stored in Settings; it is null until applyProxySettings runs with
     * authentication enabled.
     */
    private String authHeader;

    /**
     * A one-character input is XORed with 52 here, and xorDecode then XORs it with 65, for a total
     * of 52 ^ 65 = 117. Longer inputs are unchanged.
     */
    private static char[] toKeyChars(String str)
    {
        char[] c = str.toCharArray();

        if (c.length == 1)
        {
            c[0] ^= 52;
        }

        return c;
    }

    // Unscrambles a string constant with a repeating five-value XOR key
    private static String xorDecode(char[] a)
    {
        // Position i uses the key for i % 5; for example, index 6 gives 1, so it is XORed with
        // 108.
        for (int i = 0; i < a.length; i++)
        {
            switch (i % 5)
            {
                case 0:
                    a[i] ^= 65;
                    break;
                case 1:
                    a[i] ^= 108;
                    break;
                case 2:
                    a[i] ^= 41;
                    break;
                case 3:
                    a[i] ^= 98;
                    break;
                default:
                    a[i] ^= 52;
            }
        }

        return new String(a).intern();
    }
}
