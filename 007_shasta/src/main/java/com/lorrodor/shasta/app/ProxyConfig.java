/*
 * Keeps proxy settings in XmlPreferences and pushes them into JVM system properties. Each getter
 * and setter reads or writes one preference key directly, so nothing is cached here, and a setter
 * reaches the system properties only when applyToSystem runs again. The singleton is built during
 * class initialization and calls applyToSystem once; that call also computes the encoded
 * credential string returned by getEncodedAuth.
 */
package com.lorrodor.shasta.app;

import com.lorrodor.shasta.exception.ExceptionReporter;
import com.lorrodor.shasta.preferences.XmlPreferences;
import com.lorrodor.shasta.util.LogFactory;
import com.lorrodor.shasta.util.StringDecryptor;

import java.util.Properties;

import org.apache.log4j.Logger;

import java.util.Base64;

public final class ProxyConfig
{
    /**
     * Preference keys for the proxy switch, host and port; the next group holds the authentication
     * keys.
     */
    private static final String enabledKey = decodeChars(encodeChars(""));
    private static final String hostKey = decodeChars(encodeChars(""));
    private static final String portKey = decodeChars(encodeChars(""));

    private static final String authEnabledKey = decodeChars(encodeChars(""));
    private static final String userKey = decodeChars(encodeChars(""));
    private static final String passwordKey = decodeChars(encodeChars(""));

    /**
     * Null until applyToSystem runs with both the proxy and authentication enabled; it is set back
     * to null when the proxy is on and authentication is off, and left unchanged when the proxy is
     * off.
     */
    private String encodedAuth;

    private static final String[] strings = { decodeChars(encodeChars("")),
            decodeChars(encodeChars("")), decodeChars(encodeChars("")),
            decodeChars(encodeChars("")), decodeChars(encodeChars("")),
            decodeChars(encodeChars("")), decodeChars(encodeChars("")), };

    /**
     * Must be initialized before instance, because applyToSystem in the constructor logs through
     * it.
     */
    protected static Logger log = LogFactory.getLogger(decodeChars(encodeChars("")));

    // created last, since the constructor already needs the keys and strings above
    private static final ProxyConfig instance = new ProxyConfig();

    //--------------------------------------------------------------------------

    public static ProxyConfig getInstance()
    {
        return ProxyConfig.instance;
    }

    //--------------------------------------------------------------------------

    /**
	 * Constructor
	 */
    private ProxyConfig()
    {
        this.applyToSystem();
    }

    //--------------------------------------------------------------------------

    public boolean isEnabled()
    {
        XmlPreferences xmlPreferences = XmlPreferences.getInstance();
        // Defaults to false when the key is missing, so applyToSystem writes nothing for a profile
        // with no proxy settings.
        boolean enabled = xmlPreferences.getBoolean(ProxyConfig.enabledKey, false);

        return enabled;
    }

    //--------------------------------------------------------------------------

    public void setEnabled(boolean state)
    {
        XmlPreferences xmlPreferences = XmlPreferences.getInstance();
        xmlPreferences.setBoolean(ProxyConfig.enabledKey, state);
    }

    //--------------------------------------------------------------------------

    public String getHost()
    {
        XmlPreferences xmlPreferences = XmlPreferences.getInstance();
        // A missing key yields an empty string rather than null.
        String host = xmlPreferences.getString(ProxyConfig.hostKey, "");

        return host;
    }

    //--------------------------------------------------------------------------

    public void setHost(String host)
    {
        XmlPreferences xmlPreferences = XmlPreferences.getInstance();
        xmlPreferences.setString(ProxyConfig.hostKey, host);
    }

    //--------------------------------------------------------------------------

    public int getPort()
    {
        XmlPreferences xmlPreferences = XmlPreferences.getInstance();
        // A missing key yields 0, and applyToSystem writes it as decimal text, so an unset port
        // becomes "0".
        int port = xmlPreferences.getInt(ProxyConfig.portKey, 0);

        return port;
    }

    //--------------------------------------------------------------------------

    public void setPort(int port)
    {
        XmlPreferences xmlPreferences = XmlPreferences.getInstance();
        xmlPreferences.setInt(ProxyConfig.portKey, port);
    }

    //--------------------------------------------------------------------------

    public boolean isAuthEnabled()
    {
        XmlPreferences xmlPreferences = XmlPreferences.getInstance();
        boolean enabled = xmlPreferences.getBoolean(ProxyConfig.authEnabledKey, false);

        return enabled;
    }

    //--------------------------------------------------------------------------

    public void setAuthEnabled(boolean state)
    {
        XmlPreferences xmlPreferences = XmlPreferences.getInstance();
        xmlPreferences.setBoolean(ProxyConfig.authEnabledKey, state);
    }

    //--------------------------------------------------------------------------

    public String getUser()
    {
        XmlPreferences xmlPreferences = XmlPreferences.getInstance();
        String user = xmlPreferences.getString(ProxyConfig.userKey, "");

        return user;
    }

    //--------------------------------------------------------------------------

    public void setUser(String user)
    {
        XmlPreferences xmlPreferences = XmlPreferences.getInstance();
        xmlPreferences.setString(ProxyConfig.userKey, user);
    }

    //--------------------------------------------------------------------------

    public String getPassword()
    {
        XmlPreferences xmlPreferences = XmlPreferences.getInstance();
        String password = xmlPreferences.getString(ProxyConfig.passwordKey, "");

        // The stored text passes through StringDecryptor.decryptSecondary before it is returned.
        password = StringDecryptor.decryptSecondary(password);

        return password;
    }

    //--------------------------------------------------------------------------

    public void setPassword(String password)
    {
        password = StringDecryptor.decrypt(password);

        XmlPreferences xmlPreferences = XmlPreferences.getInstance();
        xmlPreferences.setString(ProxyConfig.passwordKey, password);
    }

    //--------------------------------------------------------------------------

    public String getEncodedAuth()
    {
        return this.encodedAuth;
    }

    //--------------------------------------------------------------------------

    /**
     * The function is responsible for setting the proxy settings on the system based on the application proxy
     * configuaration.
     */
    public void applyToSystem()
    {
        // Any Exception, including one from preference access, is wrapped with strings[0] as its
        // message and reported, so an Exception here never aborts the constructor or class
        // initialization.
        try
        {
            // With the proxy disabled nothing is written, and system properties set by an earlier
            // call stay in place.
            if (this.isEnabled())
            {
                // proxy preferances
                Properties systemSettings = System.getProperties();
                // These system properties are process-wide, so every later reader of them in the
                // JVM sees the new host and port.
                systemSettings.put(strings[3], this.getHost());
                systemSettings.put(strings[4], Integer.toString(this.getPort()));

                // proxy authentication preferences
                if (this.isAuthEnabled())
                {
                    // The credential text is the user name followed by the password, converted to
                    // bytes in the platform default charset and then Base64-encoded, with
                    // strings[6] prepended to the result.
                    String auth = this.getUser() + "" + this.getPassword();
                    this.encodedAuth = strings[6] + Base64.getEncoder().encodeToString(auth.getBytes());
                    // Property strings[5] is set to strings[2] only when authentication is on;
                    // turning authentication off later does not remove it.
                    systemSettings.put(strings[5], strings[2]);
                }
                else
                {
                    this.encodedAuth = null;
                }

                // Logged only on the enabled path, together with the host and port.
                ProxyConfig.log.info(strings[1] + this.getHost() + "" + this.getPort());
            }
        }
        catch (Exception exception)
        {
            ExceptionReporter exceptionReporter = ExceptionReporter.getInstance();
            exception = new Exception(strings[0], exception);
            exceptionReporter.reportException(exception);

        }
    }

    /**
     * Returns the characters of str, flipping them with a fixed mask only when str is exactly one
     * character long.
     */
    private static char[] encodeChars(String str)
    {
        char[] data = str.toCharArray();
        if (data.length == 1)
        {
            data[0] ^= 0x47;
        }
        return data;
    }

    /**
     * XORs each character in place with a five-value key repeated by position, then interns the
     * result; the array it receives is changed.
     */
    private static String decodeChars(char[] data)
    {
        int[] codes = { 2, 66, 16, 61, 71 };
        for (int i = 0; i < data.length; i++)
        {
            data[i] ^= codes[i % 5];
        }
        return new String(data).intern();
    }

}
