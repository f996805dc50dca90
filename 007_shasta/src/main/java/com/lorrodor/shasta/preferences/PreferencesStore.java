package com.lorrodor.shasta.preferences;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.QSystemUtilities;
import com.lorrodor.shasta.util.StreamUtils;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * Reads the preferences file and provides access to the individual properties and their values.
 */
public final class PreferencesStore
{
    /// Stores the singleton instance of the class. ///
    private static PreferencesStore instance;

    /// Stores the properties that are read in from preferences file. ///
    private Properties properties;

    /// Static logger. ///
    private static Logger logger;


    /// Preference key exposed to other classes. ///
    public static final String fileKey;

    private static final String[] strings;

    static {
        fileKey = fromXorChars(toXorChars(""));
        strings = new String[]{fromXorChars(toXorChars("")), fromXorChars(toXorChars(""))};
    }

    static {
        instance = new PreferencesStore();
        logger = LoggerFactory.getLogger(fromXorChars(toXorChars("")));
    }

    /**
     * Get the singleton.
     *
     * @return PreferencesStore object.
     */
    public static PreferencesStore getInstance() {
        return instance;
    }


    /**
     * Singleton constructor.
     */
    private PreferencesStore() {
    }

    /**
     * Get the properties store. If none exist create it.
     *
     * @return properties store.
     */
    public Properties getProperties() {
        if (properties == null) {
            properties = new Properties();

            File preferencesFile = new File(QSystemUtilities.getRootDir(), strings[1]);
            logger.debug(strings[0] + preferencesFile.getAbsolutePath());
            FileInputStream fileStream = null;
            try {
                fileStream = new FileInputStream(preferencesFile);
                properties.load(fileStream);
            } catch (Exception e) {
                // The preferences file could not be read; properties stay as loaded so far.
            } finally {
                StreamUtils.closeQuietly(fileStream);
            }
        }
        return properties;
    }

    /**
     * Gets a string from the properties store.
     *
     * @param key string key to get
     * @return value of the string, or null.
     */
    public String getString(String key) {
        return getProperties().getProperty(key);
    }


    /**
     * Gets a string from the properties store.
     *
     * @param key string key to get
     * @param defaultValue default value to return if not set
     * @return value of the string, or default.
     */
    public String getStringOrDefault(String key, String defaultValue) {
        String val = getProperties().getProperty(key);
        return val == null ? defaultValue : val;
    }

    //=====================================================================================
    // BOOLEAN OPERATIONS
    //=====================================================================================

    /**
     * Gets a boolean value.
     *
     * @param key boolean value key
     * @return boolean value of key, default is false.
     */
    public boolean getBoolean(String key) {
        return getBooleanOrDefault(key, false);
    }

    /**
     * Gets a boolean from the properties store.
     *
     * @param key boolean value key
     * @param defaultValue default to return if key doesn't exist
     * @return boolean value of key
     */
    public boolean getBooleanOrDefault(String key, boolean defaultValue) {
        try {
            String val = getProperties().getProperty(key);
            if (val == null) {
                return defaultValue;
            } else {
                return Boolean.parseBoolean(val);
            }
        } catch (Exception ex) {
            return defaultValue;
        }
    }

    private static char[] toXorChars(String in)
    {
        char[] chars = in.toCharArray();
        if (chars.length == 1)
        {
            chars[0] = (char) (chars[0] ^ 58);
        }
        return chars;
    }

    private static String fromXorChars(char[] chars)
    {
        int i = 0;
        int keyLength = 5;
        while (i < chars.length)
        {
            int key;
            switch (i % keyLength)
            {
                case 0:
                    key = 99;
                    break;
                case 1:
                    key = 2;
                    break;
                case 2:
                    key = 5;
                    break;
                case 3:
                    key = 70;
                    break;
                default:
                    key = 58;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        return new String(chars).intern();
    }
}
