/*
 * Stores proxy options in the shared Preferences store and, on construction, copies them into JVM
 * system properties. The single instance is created at the very end of the static initializer,
 * after the preference keys, string table and logger are set, because the constructor immediately
 * calls loadProxySettings, which needs all three. Setters only write preferences; the system
 * properties and the cached credentials header change only when loadProxySettings runs again. The
 * value under credentialsKey passes through StringCipher, while getUser and getPassword read
 * stored text directly.
 */
package com.lorrodor.shasta.app;

import com.lorrodor.shasta.exception.ExceptionReporter;
import com.lorrodor.shasta.preferences.Preferences;
import com.lorrodor.shasta.util.ResolutionFlags;
import com.lorrodor.shasta.util.StringCipher;

import java.util.Properties;

import org.apache.log4j.Logger;

import java.util.Base64;

public class ProxySettings {

    protected static Logger log;
    private static final ProxySettings instance;
    private static final String enabledKey;
    private static final String userKey;
    private static final String portKey;
    private static final String authEnabledKey;
    private static final String passwordKey;
    private static final String credentialsKey;

    private static final String[] strings;

    /**
     * Header value built by loadProxySettings: strings[5] followed by Base64 text, or null when
     * authentication is off. It keeps its last value while proxying is disabled.
     */
    private String authValue;


    public static ProxySettings getInstance() {
        return instance;
    }


    private ProxySettings() {
        loadProxySettings();
    }


    public boolean isEnabled() {
        return Preferences.getInstance().getBoolean(enabledKey, false);
    }

    public void setEnabled(boolean aValue) {
        Preferences.getInstance().setBoolean(enabledKey, aValue);
    }

    public String getUser() {
        return Preferences.getInstance().getString(userKey, "");
    }

    public void setUser(String aValue) {
        Preferences.getInstance().setString(userKey, aValue);
    }

    public int getPort() {
        // Gives 0 when no port is stored.
        return Preferences.getInstance().getInt(portKey, 0);
    }

    public void setPort(int aPort) {
        Preferences.getInstance().setInt(portKey, aPort);
    }

    public boolean isAuthEnabled() {
        return Preferences.getInstance().getBoolean(authEnabledKey, false);
    }

    public void setAuthEnabled(boolean aValue) {
        Preferences.getInstance().setBoolean(authEnabledKey, aValue);
    }

    public String getPassword() {
        return Preferences.getInstance().getString(passwordKey, "");
    }

    public void setPassword(String aValue) {
        Preferences.getInstance().setString(passwordKey, aValue);
    }

    public String getAuthInfo() {
        String encoded = Preferences.getInstance().getString(credentialsKey, "");
        // Kept encrypted; this getter and setAuthInfo must use the same StringCipher so that
        // values round-trip.
        String plainText = StringCipher.decrypt(encoded);
        return plainText;
    }

    public void setAuthInfo(String aValue) {
        String encoded = StringCipher.encrypt(aValue);
        Preferences.getInstance().setString(credentialsKey, encoded);
    }

    public String getEncodedCredentials() {
        // Reflects only the last loadProxySettings call, not later setter changes.
        return authValue;
    }

    /**
     * Set system proxy details, if they have been enabled under settings
     */
    public void loadProxySettings() {
        // Does nothing while disabled, and properties set by an earlier call stay in place because
        // nothing here removes them.
        try {
            if (isEnabled()) {
                Properties sysProperties = System.getProperties();
                sysProperties.put(strings[2], getUser());
                // The port is written as decimal text, for example 8080 becomes "8080"; 0 is
                // written when no port was saved.
                sysProperties.put(strings[4],
                        Integer.toString(getPort()));

                if (isAuthEnabled()) {
                    // The password and the decrypted auth info are joined, then turned into bytes
                    // with the platform default charset before Base64, so non-ASCII text depends
                    // on that charset.
                    String clearAuth = getPassword() + "" + getAuthInfo();
                    authValue = strings[5]
                            + Base64.getEncoder().encodeToString(clearAuth.getBytes());
                    sysProperties.put(strings[6], strings[1]);
                } else {
                    authValue = null;
                }
                log.info(strings[0] + getUser() + "" + getPort());
            }
        } catch (Exception ex) {
            // Any failure, such as a cipher error, is wrapped with strings[3] and reported instead
            // of thrown, so construction still completes.
            ExceptionReporter.getInstance()
                    .report(new Exception(strings[3], ex));
        }
    }

    private static char[] stringToChars(String data) {
        final char[] charArray = data.toCharArray();
        // Returns a fresh copy, XORing the character with 0x3c only when the input has exactly
        // one.
        if (charArray.length == 1)
            charArray[0] ^= 0x3c;


        return charArray;
    }

    private static String decodeString(char[] data) {
        for (int i = 0, len = data.length; len > i; i++) {
            // Each character is XORed in place with this class's own five-character key at
            // position i mod 5, and the result is interned.
            data[i] ^= "?/lJ<".charAt(i % 5);
        }
        return new String(data).intern();
    }

    static {
        strings = new String[7];

        userKey = decodeString(stringToChars(""));
        portKey = decodeString(stringToChars(""));
        enabledKey = decodeString(stringToChars(""));
        passwordKey = decodeString(stringToChars(""));
        authEnabledKey = decodeString(stringToChars(""));
        credentialsKey = decodeString(stringToChars(""));

        int i = 0;
        for (String data = ""; ; ) {
            char[] chars = stringToChars(data);
            String result = decodeString(chars);
            switch (i) {
                case 0:
                    strings[0] = result;
                    i = 1;
                    data = "";
                    continue;
                case 1:
                    strings[1] = result;
                    i = 2;
                    data = "";
                    continue;
                case 2:
                    strings[2] = result;
                    i = 3;
                    data = "";
                    continue;
                case 3:
                    strings[3] = result;
                    i = 4;
                    data = "";
                    continue;
                case 4:
                    strings[4] = result;
                    i = 5;
                    data = "";
                    continue;
                case 5:
                    strings[5] = result;
                    i = 6;
                    data = "";
                    continue;
                case 6:
                    strings[6] = result;

                    ProxySettings.log =
                            ResolutionFlags.getLogger(decodeString(stringToChars("")));

                    break;
            }
            break;
        }
        // Must stay last, because the constructor reads log and the preference keys set above.
        instance = new ProxySettings();
    }


}
