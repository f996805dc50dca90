/*
 * Keeps login preferences (enabled, name, level, remember, user, password) in PreferenceStore
 * through a single eagerly built instance. Building that instance copies name and level into the
 * JVM system properties and, when remembering is on, builds a token from the stored user and
 * password. The password is stored through StringDecoder's alternate encrypt and read back through
 * its decrypt. Setters write to the store only; system properties and the token change only when
 * applyToSystemProperties runs again.
 */
package com.lorrodor.shasta.app;

import com.lorrodor.shasta.exception.ExceptionReporter;
import com.lorrodor.shasta.preferences.PreferenceStore;
import com.lorrodor.shasta.util.LogUtil;
import com.lorrodor.shasta.util.StringDecoder;

import java.util.Properties;

import org.apache.log4j.Logger;

import java.util.Base64;

public class LoginSettings {

    protected static Logger log;

    /**
     * Created last in the static block, because its constructor already needs the keys, strings
     * and log.
     */
    private static final LoginSettings instance;
    private static final String enabledKey;
    private static final String nameKey;
    private static final String levelKey;
    private static final String rememberKey;
    private static final String userKey;
    private static final String passwordKey;
    /**
     * Set only by applyToSystemProperties, so it stays null unless login is enabled and
     * remembered.
     */
    private String token;
    private static final String[] strings;

    static {
        userKey = decode(unmask(""));
        enabledKey = decode(unmask(""));
        levelKey = decode(unmask(""));
        passwordKey = decode(unmask(""));
        rememberKey = decode(unmask(""));
        nameKey = decode(unmask(""));
        String[] decoded = new String[7];
        decoded[0] = decode(unmask(""));
        decoded[1] = decode(unmask(""));
        decoded[2] = decode(unmask(""));
        decoded[3] = decode(unmask(""));
        decoded[4] = decode(unmask(""));
        decoded[5] = decode(unmask(""));
        decoded[6] = decode(unmask(""));
        strings = decoded;
        log = LogUtil.getLogger(decode(unmask("")));
        // Must follow the key and logger assignments above, or the constructor would read null
        // keys and log through a null logger.
        instance = new LoginSettings();
    }

    public static LoginSettings getInstance() {
        return instance;
    }


    /**
     * Private, so the static instance is the only one, and the system properties are updated as
     * soon as the class loads.
     */
    private LoginSettings() {
        applyToSystemProperties();
    }

    public boolean isEnabled() {
        return PreferenceStore.getInstance().getBoolean(enabledKey, false);
    }

    public void setEnabled(boolean enabled) {
        PreferenceStore.getInstance().putBoolean(enabledKey, enabled);
    }

    public String getName() {
        return PreferenceStore.getInstance().getString(nameKey, "");
    }

    public void setName(String name) {
        PreferenceStore.getInstance().putString(nameKey, name);
    }

    public int getLevel() {
        return PreferenceStore.getInstance().getInt(levelKey, 0);
    }

    public void setLevel(int level) {
        PreferenceStore.getInstance().putInt(levelKey, level);
    }

    public boolean isRemembered() {
        return PreferenceStore.getInstance().getBoolean(rememberKey, false);
    }

    public void setRemembered(boolean remembered) {
        PreferenceStore.getInstance().putBoolean(rememberKey, remembered);
    }

    public String getUser() {
        return PreferenceStore.getInstance().getString(userKey, "");
    }

    public void setUser(String user) {
        PreferenceStore.getInstance().putString(userKey, user);
    }

    /**
     * Returns the stored value passed through decryptAlternate; an unset password passes the
     * default through the same call.
     */
    public String getPassword() {
        return StringDecoder.decryptAlternate(PreferenceStore.getInstance().getString(passwordKey, ""));
    }

    /**
     * The password is never stored as given; it is written in the form produced by
     * encryptAlternate.
     */
    public void setPassword(String password) {
        PreferenceStore.getInstance().putString(passwordKey, StringDecoder.encryptAlternate(password));
    }

    /**
     * Not refreshed by the setters; call applyToSystemProperties after changing user or password
     * to rebuild it.
     */
    public String getToken() {
        return this.token;
    }

    /**
     * Does nothing when login is disabled, so the token and properties keep whatever the last run
     * set.
     */
    public void applyToSystemProperties() {
        try {
            if (isEnabled()) {
                Properties props = System.getProperties();
                props.put(strings[6], getName());
                props.put(strings[5], Integer.toString(getLevel()));
                // The token is strings[2] followed by the Base64 form of the user, a separator and
                // the decrypted password; for a remembered user the property strings[3] is also
                // set to strings[4].
                if (isRemembered()) {
                    StringBuilder sb = new StringBuilder();
                    sb.append(getUser());
                    sb.append("");
                    sb.append(getPassword());
                    String payload = sb.toString();
                    sb.setLength(0);
                    sb.append(strings[2]);
                    sb.append(Base64.getEncoder().encodeToString(payload.getBytes()));
                    token = sb.toString();
                    props.put(strings[3], strings[4]);
                } else {
                    // Turning remembering off clears the token here, but leaves system properties
                    // set by an earlier run untouched.
                    token = null;
                }
                log.info(strings[0] + getName() + "" + getLevel());
            }
        } catch (Exception e) {
            // Any failure is wrapped with message strings[1] and reported rather than thrown, so
            // the static setup never fails because of it.
            ExceptionReporter.getInstance().report(new Exception(strings[1], e));
        }
    }

    // the class's strings are stored XOR-encoded
    private static char[] unmask(String s) {
        // Only a one-character input is changed, with its character XORed with 0x62.
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x62;
        }
        return chars;
    }

    /**
     * XORs each character with a key chosen by its index modulo 5 (indexes 1 and 2 both use 44)
     * and returns the interned result.
     */
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 96;
                    break;
                case 1:
                    key = 44;
                    break;
                case 2:
                    key = 44;
                    break;
                case 3:
                    key = 100;
                    break;
                default:
                    key = 98;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
