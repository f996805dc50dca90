/*
 * Keeps proxy settings (enable flag, host, port, authentication flag, user, password) in
 * PreferenceStore under fixed keys and copies them into JVM system properties. The static
 * initializer creates the only instance, whose constructor applies the stored settings at once.
 * Setters change the stored preferences only, so they reach the system properties when
 * applyProxySettings is called again. With authentication on, it also builds a Base64 credential
 * string that getCredentials returns.
 */
package com.lorrodor.shasta.config;

import com.lorrodor.shasta.exception.ExceptionReporter;
import com.lorrodor.shasta.preferences.PreferenceStore;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.StringCipher;

import java.util.Properties;

import org.apache.log4j.Logger;

import java.util.Base64;

public class ProxySettings {
    protected static Logger log;
    private static final ProxySettings instance;
    private static final String enabledKey;
    private static final String hostKey;
    private static final String portKey;
    private static final String authEnabledKey;
    private static final String userKey;
    private static final String passwordKey;
    /**
     * Written only by applyProxySettings: set when authentication is on, null when it is off, and
     * unchanged when the proxy is disabled.
     */
    private String encodedCredentials;
    private static final String[] decodedStrings;

    static {
        // Keys and the string table are assigned before instance at the end, because the
        // constructor reads them through applyProxySettings; creating instance first would see
        // null keys.
        userKey = decodeString(decodeChars(""));
        passwordKey = decodeString(decodeChars(""));
        authEnabledKey = decodeString(decodeChars(""));
        portKey = decodeString(decodeChars(""));
        hostKey = decodeString(decodeChars(""));
        enabledKey = decodeString(decodeChars(""));
        final String[] strings = new String[7];
        strings[0] = decodeString(decodeChars(""));
        strings[1] = decodeString(decodeChars(""));
        strings[2] = decodeString(decodeChars(""));
        strings[3] = decodeString(decodeChars(""));
        strings[4] = decodeString(decodeChars(""));
        strings[5] = decodeString(decodeChars(""));
        strings[6] = decodeString(decodeChars(""));
        decodedStrings = strings;
        ProxySettings.log = LoggerFactory.getLogger(decodeString(decodeChars("")));
        instance = new ProxySettings();
    }
    
    public static ProxySettings getInstance() {
        return ProxySettings.instance;
    }
    
    private ProxySettings() {
        this.applyProxySettings();
    }
    
    public boolean isEnabled() {
        // A missing preference reads as false, as the authentication flag does; the host and user
        // default to "" and the port to 0.
        return PreferenceStore.getInstance().getBooleanOrDefault(ProxySettings.enabledKey, false);
    }
    
    public void setEnabled(final boolean enabled) {
        PreferenceStore.getInstance().setBoolean(ProxySettings.enabledKey, enabled);
    }
    
    public String getHost() {
        return PreferenceStore.getInstance().getStringOrDefault(ProxySettings.hostKey, "");
    }
    
    public void setHost(final String host) {
        PreferenceStore.getInstance().setAttributeValue(ProxySettings.hostKey, host);
    }
    
    public int getPort() {
        return PreferenceStore.getInstance().getIntOrDefault(ProxySettings.portKey, 0);
    }
    
    public void setPort(final int port) {
        PreferenceStore.getInstance().setInt(ProxySettings.portKey, port);
    }
    
    public boolean isAuthEnabled() {
        return PreferenceStore.getInstance().getBooleanOrDefault(ProxySettings.authEnabledKey, false);
    }
    
    public void setAuthEnabled(final boolean authEnabled) {
        PreferenceStore.getInstance().setBoolean(ProxySettings.authEnabledKey, authEnabled);
    }
    
    public String getUser() {
        return PreferenceStore.getInstance().getStringOrDefault(ProxySettings.userKey, "");
    }
    
    public void setUser(final String user) {
        PreferenceStore.getInstance().setAttributeValue(ProxySettings.userKey, user);
    }
    
    public String getPassword() {
        return StringCipher.encrypt(PreferenceStore.getInstance().getStringOrDefault(ProxySettings.passwordKey, ""));
    }
    
    public void setPassword(final String password) {
        PreferenceStore.getInstance().setAttributeValue(ProxySettings.passwordKey, StringCipher.decrypt(password));
    }
    
    public String getCredentials() {
        return this.encodedCredentials;
    }
    
    public void applyProxySettings() {
        try {
            if (this.isEnabled()) {
                // These system properties are shared by the whole JVM, not just this object.
                final Properties systemProperties = System.getProperties();
                systemProperties.put(ProxySettings.decodedStrings[0], this.getHost());
                // The port is stored as decimal text, e.g. 8080 becomes "8080".
                systemProperties.put(ProxySettings.decodedStrings[4], Integer.toString(this.getPort()));
                if (this.isAuthEnabled()) {
                    // User and password are joined, turned into bytes with the platform default
                    // charset, then Base64-encoded after a prefix constant.
                    final String credentials = String.valueOf(this.getUser()) + "" + this.getPassword();
                    this.encodedCredentials = String.valueOf(ProxySettings.decodedStrings[1]) + Base64.getEncoder().encodeToString(credentials.getBytes());
                    systemProperties.put(ProxySettings.decodedStrings[3], ProxySettings.decodedStrings[5]);
                }
                else {
                    this.encodedCredentials = null;
                }
                // The success message is logged only when the proxy is enabled; a disabled proxy
                // does nothing here.
                ProxySettings.log.info(String.valueOf(ProxySettings.decodedStrings[2]) + this.getHost() + "" + this.getPort());
            }
        }
        catch (Exception e) {
            // Any exception is wrapped with a message and reported instead of thrown, so class
            // initialization still completes.
            ExceptionReporter.getInstance().report(new Exception(ProxySettings.decodedStrings[6], e));
        }
    }
    
    private static char[] decodeChars(final String encoded) {
        // A one-character input is XORed with 101 here and with 120 in decodeString, a net XOR of
        // 29; longer inputs pass unchanged.
        final char[] chars = encoded.toCharArray();
        if (chars.length == 1) {
            final char[] array = chars;
            final int n = 0;
            array[n] ^= 101;
        }
        return chars;
    }
    
    // Reverses the rotating XOR applied to the string constants
    private static String decodeString(final char[] chars) {
        final int length = chars.length;
        for (int index = 0; index < length; ++index) {
            final int key;
            // Index 9 gives 9 % 5 = 4, which falls to the default key 101.
            switch (index % 5) {
                case 0:
                    key = 120;
                    break;
                case 1:
                    key = 26;
                    break;
                case 2:
                    key = 35;
                    break;
                case 3:
                    key = 60;
                    break;
                default:
                    key = 101;
                    break;
            }
            chars[index] ^= key;
        }
        final String decoded = new String(chars);
        return decoded.intern();
    }
}
