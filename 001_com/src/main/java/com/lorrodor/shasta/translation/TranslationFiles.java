package com.lorrodor.shasta.translation;

import com.lorrodor.shasta.util.StreamUtils;
import com.lorrodor.shasta.util.StringUtils2;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.Writer;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;

/**
 * Utility for loading and saving translation files.
 */
public final class TranslationFiles {

    /**
     * Returns a new Properties object containing the mappings of the
     * translations file for the given locale, loaded from the class path.
     */
    public static Properties loadLocalized(final String translationsDirName,
            Locale locale) throws Exception {
        final Properties properties = new Properties();
        final String fileName = new StringBuffer().append(translationsDirName).append("")
          .append(fileName(locale)).toString();
        InputStream inputStream = null;
        try {
            inputStream = ClassLoader.getSystemResourceAsStream(fileName);
            if (inputStream != null) {
                properties.load(inputStream);
            }
        } finally {
            StreamUtils.closeQuietly(inputStream);
        }
        return properties;
    }
    
    /**
     * Returns a new Properties object containing the mappings of the
     * alternative translations file for the given locale, loaded from the
     * class path.
     */
    public static Properties loadAltLocalized(final String translationsDirName,
            Locale locale) throws Exception {
        final Properties properties = new Properties();
        final String fileName = new StringBuffer().append(translationsDirName).append("")
          .append(altFileName(locale)).toString();
        InputStream inputStream = null;
        try {
            inputStream = ClassLoader.getSystemResourceAsStream(fileName);
            if (inputStream != null) {
                properties.load(inputStream);
            }
        } finally {
            StreamUtils.closeQuietly(inputStream);
        }
        return properties;
    }
    
    /**
     * Loads a properties file into a properties object.
     */
    public static Properties loadProperties(final File propertiesFile) throws Exception {
        final Properties localProperties = new Properties();
        BufferedInputStream is = null;
        try {
            is = new BufferedInputStream(new FileInputStream(propertiesFile));
            localProperties.load(is);
        } finally {
            StreamUtils.closeQuietly(is);
        }
        return localProperties;
    }
    
    /**
     * Saves the given properties in the given file.
     */
    public static void saveProperties(final Properties localProperties,
            final File propertiesFile) throws Exception {
        final int progress = QTranslator.passCount;
        final Vector<Object> keys = new Vector<Object>(localProperties.size());
        Enumeration i = localProperties.keys();
        while (i.hasMoreElements()) {
            keys.add(i.nextElement());
            if (0 != progress) {
                break;
            }
        }
        if (0 == progress) {
            // Keys without a dot come first, followed by the dotted keys.
            final KeyComparator keyComparator = new KeyComparator();
            Collections.sort(keys, keyComparator);
        }
        Writer out = null;
        try {
            out = new BufferedWriter(new PropertiesWriter(
                    new FileWriter(propertiesFile)));
            for (int j = 0; j < keys.size(); j++) {
                final String key = (String) keys.get(j);
                final String value = localProperties.getProperty(key);
                out.write(key + "" +
                        escapeValue(value) + lineSeparator);
                if (0 != progress) {
                    return;
                }
            }
        } finally {
            if (out != null) {
                out.close();
            }
        }
    }
    
    public static final String lineSeparator = System.getProperty(
            decodeString(toChars("")));
    
    /**
     * Returns a trimmed copy of the given property value with the newline and
     * carriage return characters replaced.
     */
    public static String escapeValue(String value) {
        value = value.replaceAll("\n", strings[1]);
        value = value.replaceAll("\r", strings[0]);
        return value.trim();
    }
    
    /**
     * Returns a string encoding the info from the given Locale.
     */
    public static String localeCode(Locale locale) {
        StringBuffer buf = new StringBuffer();
        String language = locale.getLanguage();
        if (!StringUtils2.isEmpty(language)) {
            buf.append("");
            buf.append(language);
        }
        String country = locale.getCountry();
        if (!StringUtils2.isEmpty(country)) {
            buf.append("");
            buf.append(country);
        }
        return buf.toString();
    }
    
    /**
     * Returns file name for the translations file for the given locale.
     */
    public static String fileName(final Locale locale) {
        return new StringBuffer().append(filePrefix).append(localeCode(locale))
          .append(fileSuffix).toString();
    }
    
    /**
     * Returns file name for the alternative translations file for the given
     * locale.
     */
    public static String altFileName(final Locale locale) {
        return new StringBuffer().append(filePrefix).append(localeCode(locale))
          .append(altFileSuffix).toString();
    }
    
    public static final String
    altFileSuffix = decodeString(toChars(
      "")),
    fileSuffix = decodeString(toChars("")),
    filePrefix = decodeString(toChars(""));
    
    private static final String[] strings;
    
    static {
        final String[] values = new String[2];
        values[0] = decodeString(toChars(""));
        values[1] = decodeString(toChars(""));
        strings = values;
    }

    /**
     * Converts an encoded string into its characters for decoding.
     */
    private static char[] toChars(final String s) {
        final char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x40;
        }
        return chars;
    }

    /**
     * Decodes the given characters of an encoded string.
     */
    private static String decodeString(final char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            final int key;
            switch (i % 5) {
                case 0:
                    key = 21;
                    break;
                case 1:
                    key = 50;
                    break;
                case 2:
                    key = 88;
                    break;
                case 3:
                    key = 45;
                    break;
                default:
                    key = 64;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
