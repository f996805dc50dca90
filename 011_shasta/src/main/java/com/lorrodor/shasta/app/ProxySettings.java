/*
 * Keeps proxy configuration in the shared Settings store and pushes it into JVM system properties.
 * Getters and setters read and write Settings directly, with the password passed through
 * TextCipher in both directions, so only the auth header is held in this object. applyToSystem
 * runs once when the eagerly built singleton is constructed. It copies host and port into system
 * properties and, when authentication is on, builds a Base64 auth header. Setter calls change only
 * Settings, so applyToSystem must be called again for them to take effect.
 */
package com.lorrodor.shasta.app;

import com.lorrodor.shasta.exception.ExceptionHandler;
import com.lorrodor.shasta.settings.Settings;
import com.lorrodor.shasta.util.TextCipher;

import java.util.Properties;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

import java.util.Base64;

/**
 * Class to store proxy settings into persistent app preferences.
 * 
 */
public class ProxySettings
{

    /**
     * Shasta log4j Logger
     */
    protected static Logger logger = LogManager.getLogger(decodeString(encodeChars("")));

    private static final String hostKey = decodeString(encodeChars(""));//$NON-NLS-1$
    private static final String enabledKey = decodeString(encodeChars("")); //$NON-NLS-1$
    private static final String portKey = decodeString(encodeChars("")); //$NON-NLS-1$
    private static final String authEnabledKey = decodeString(encodeChars("")); //$NON-NLS-1$
    private static final String userKey = decodeString(encodeChars("")); //$NON-NLS-1$
    private static final String passwordKey = decodeString(encodeChars("")); //$NON-NLS-1$

    private String authHeader;

	private static String[] strings = {
		decodeString(encodeChars("")),
		decodeString(encodeChars("")),
		decodeString(encodeChars("")),
		decodeString(encodeChars("")),
		decodeString(encodeChars("")),
		decodeString(encodeChars("")),
		decodeString(encodeChars("")),
	};

    /**
     * Declared after the keys and the strings array so that static initialization has filled them
     * before the constructor's applyToSystem call reads them; moved above them, that call would
     * see null keys.
     */
    private static final ProxySettings instance = new ProxySettings();

    public static ProxySettings getInstance()
    {
        return instance;
    }

    private ProxySettings()
    {
        super();
        // apply web proxy settings
        applyToSystem();
    }

    public boolean isEnabled()
    {
        return Settings.getInstance().getBooleanOr(enabledKey, false);
    }

    public void setEnabled(boolean b)
    {
        // Writes Settings only; system properties keep their old values until applyToSystem runs
        // again.
        Settings.getInstance().setBoolean(enabledKey, b);
    }

    public String getHost()
    {
        return Settings.getInstance().getStringOr(hostKey, ""); //$NON-NLS-1$
    }

    public void setHost(String s)
    {
        Settings.getInstance().setString(hostKey, s);
    }

    public int getPort()
    {
        // Unset port reads as 0, and applyToSystem would publish it as "0".
        return Settings.getInstance().getIntOr(portKey, 0);
    }

    public void setPort(int i)
    {
        Settings.getInstance().setInt(portKey, i);
    }

    public boolean isAuthEnabled()
    {
        return Settings.getInstance().getBooleanOr(authEnabledKey, false);
    }

    public void setAuthEnabled(boolean b)
    {
        Settings.getInstance().setBoolean(authEnabledKey, b);
    }

    public String getUser()
    {
        return Settings.getInstance().getStringOr(userKey, ""); //$NON-NLS-1$
    }

    public void setUser(String s)
    {
        Settings.getInstance().setString(userKey, s);
    }

    public String getPassword()
    {
        // The stored value is decrypted on every read, so no plaintext password is held in a field
        // of this class.
        return TextCipher.decryptText(Settings.getInstance().getStringOr(passwordKey, "")); //$NON-NLS-1$
    }

    public void setPassword(String s)
    {
        Settings.getInstance().setString(passwordKey, TextCipher.encryptText(s));
    }

    public String getAuthHeader()
    {
        // Holds what the last applyToSystem run with the proxy enabled produced: the header when
        // authentication was on, otherwise null; it is also null if no such run has happened.
        return authHeader;
    }

    public void applyToSystem()
    {
        try
        {
            if( isEnabled() )
            {
                Properties systemSettings = System.getProperties();

                // Configure java system properties
                systemSettings.put(strings[6], getHost());
                // The port goes in as a String because Properties.getProperty, and so
                // System.getProperty, returns null for values that are not Strings.
                systemSettings.put(strings[1], Integer.toString(getPort()));

                // setup authentication if enabled
                if( isAuthEnabled() )
                {
                    String userpassword = getUser() + "" + getPassword(); //$NON-NLS-1$
                    this.authHeader = strings[2]
                            + Base64.getEncoder().encodeToString(userpassword.getBytes());
                    systemSettings.put(strings[5], strings[4]);
                }
                else
                {
                    this.authHeader = null;
                }
                logger.info(strings[3] + getHost() + "" + getPort());//$NON-NLS-1$
            }
        }
        catch( Exception e )
        {
            // Failures are wrapped with the original as the cause and reported instead of thrown,
            // so the call from the constructor cannot abort class initialization.
            ExceptionHandler.getInstance().reportException(new Exception(strings[0], e));

        }
    }

    private static char[] encodeChars(String string) {
		char[] chars = string.toCharArray();
		// strings shorter than two characters get an extra XOR before decoding
		if(chars.length== 1) chars[0] = (char) (((int)chars[0]) ^ 4);
		return chars;
	}

	
	/**
	 * XORs each char of the array in place with a key chosen by index mod 5 (86, 40, 121, 72, 4,
	 * repeating) and returns the interned result; for a one-char input, encodeChars has already
	 * XORed it with 4, so the net key is 82.
	 */
	private static String decodeString(char[] chars) {
		for(int i=0,len=chars.length;i<len;i++) {
			chars[i] = (char) (((int)chars[i]) ^ (i % 5 == 0 ? 86 : i % 5 == 1 ? 40 : i % 5 == 2 ? 121 : i % 5 == 3 ? 72 : 4));
		}
		return new String(chars).intern();
	}

}
