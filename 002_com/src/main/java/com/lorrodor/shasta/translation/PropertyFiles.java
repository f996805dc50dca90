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
 * Manages generation and manipulation of property files.
 */
public class PropertyFiles {

    /** Text placed before the locale part of a bundle file name. */
    public static final String bundleSuffix = decode(toChars(""));

    /** Text placed after the locale part of a bundle file name. */
    public static final String altBundleSuffix = decode(toChars(""));

    /** Text placed after the locale part of an alternate bundle file name. */
    public static final String xmlBundleSuffix = decode(toChars(""));

    // Encoded string constants, decoded when the class is loaded.
    private static final String[] stringTable = new String[] {
        decode(toChars("")),
        decode(toChars(""))
    };

    /**
     * System dependent text written at the end of each line.
     */
    public static final String lineSeparator = System.getProperty(decode(toChars("")));

    /**
     * Loads a bundle.
     * @param resourceName the base name for the bundle.
     * @param locale the locale for the bundle.
     * @return the bundle
     * @throws Exception if there is an error
     */
    public static Properties loadBundle(String resourceName, Locale locale)
            throws Exception {
        Properties result = new Properties();
        String name = resourceName + "" + bundleFileName(locale);
        InputStream inputStream = null;
        try {
            inputStream = ClassLoader.getSystemResourceAsStream(name);
            if (inputStream != null) {
                result.load(inputStream);
            }
        } finally {
            StreamUtils.closeQuietly(inputStream);
        }
        return result;
    }

    /**
     * Loads a bundle with the alternate file name.
     * @param resourceName the base name for the bundle.
     * @param locale the locale for the bundle.
     * @return the bundle
     * @throws Exception if there is an error
     */
    public static Properties loadAltBundle(String resourceName, Locale locale)
            throws Exception {
        Properties result = new Properties();
        String name = resourceName + "" + altBundleFileName(locale);
        InputStream inputStream = null;
        try {
            inputStream = ClassLoader.getSystemResourceAsStream(name);
            if (inputStream != null) {
                result.load(inputStream);
            }
        } finally {
            StreamUtils.closeQuietly(inputStream);
        }
        return result;
    }

    /**
     * Loads a properties file.
     * @param propFile properties file
     * @return the properties
     * @throws Exception if there is an error
     */
    public static Properties loadFile(File propFile) throws Exception {
        Properties result = new Properties();
        BufferedInputStream inputStream = null;
        try {
            inputStream = new BufferedInputStream(new FileInputStream(propFile));
            result.load(inputStream);
        } finally {
            StreamUtils.closeQuietly(inputStream);
        }
        return result;
    }

    /**
     * Save properties without the date stamp.
     * @param items
     *          Properties data
     * @param outFile
     *          File to write the properties
     * @throws Exception
     *          should any error occur while writing the properties
     */
    public static void saveProperties(Properties items, File outFile)
            throws Exception {
        int depth = QTranslator.depth;
        Vector keys = new Vector(items.size());
        for (Enumeration i = items.keys(); i.hasMoreElements();) {
            keys.add(i.nextElement());
            if (depth != 0) {
                break;
            }
        }
        if (depth == 0) {
            Collections.sort(keys, new KeyOrderComparator());
        }
        Writer writer = null;
        try {
            writer = new BufferedWriter(new PropertyFileWriter(new FileWriter(
                    outFile)));
            for (int i = 0; i < keys.size(); i++) {
                String key = (String) keys.get(i);
                String value = items.getProperty(key);
                writer.write(key + "" + escapeValue(value) + lineSeparator);
                if (depth != 0) {
                    return;
                }
            }
        } finally {
            if (writer != null) {
                writer.close();
            }
        }
    }

    /**
     * Escapes the given value so that it can be saved.
     * @param value
     *            The value to escape
     * @return The escaped String
     */
    public static String escapeValue(String value) {
        return value.replaceAll("\n", stringTable[0]).replaceAll("\r",
                stringTable[1]).trim();
    }

    /**
     * Builds the locale part of a bundle name.
     * @param locale locale for the bundle
     * @return A string with the language and country of the locale.
     */
    public static String localeSuffix(Locale locale) {
        StringBuffer result = new StringBuffer();
        String s = locale.getLanguage();
        if (!StringUtils2.isEmpty(s)) {
            result.append("");
            result.append(s);
        }
        s = locale.getCountry();
        if (!StringUtils2.isEmpty(s)) {
            result.append("");
            result.append(s);
        }
        return result.toString();
    }

    /**
     * Builds the simple (no path) file name for a locale.
     * @param locale the locale of the file
     * @return the name for the file
     */
    public static String bundleFileName(Locale locale) {
        return bundleSuffix + localeSuffix(locale)
                + altBundleSuffix;
    }

    /**
     * Builds the simple (no path) alternate file name for a locale.
     * @param locale the locale of the file
     * @return the name for the file
     */
    public static String altBundleFileName(Locale locale) {
        return bundleSuffix + localeSuffix(locale)
                + xmlBundleSuffix;
    }

    /**
     * XORs the only character of a one-character string.
     * @param s encoded string
     * @return its characters
     */
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 7;
        }
        return chars;
    }

    /**
     * Decodes characters with a repeating five-value XOR key.
     * @param chars encoded characters, changed in place
     * @return the decoded, interned string
     */
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 101;
                    break;
                case 1:
                    key = 66;
                    break;
                case 2:
                    key = 88;
                    break;
                case 3:
                    key = 111;
                    break;
                default:
                    key = 7;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
