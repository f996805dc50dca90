/*
 * Static helpers that read and write locale translation properties. loadBundle reads a
 * locale-named resource through the system class loader, and loadFile reads a file from disk.
 * saveProperties writes the entries sorted by key, with values passed through escapeValue and a
 * Unicode-escaping writer. Locale file names are prefix + localeSuffix + suffix, and every
 * constant string here is built at class load by xorChars followed by xorString.
 */
package com.lorrodor.shasta.translation;

import com.lorrodor.shasta.util.StreamUtils;
import com.lorrodor.shasta.util.TextUtils;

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

public class PropertiesFiles {

    public final static String prefix = xorString(xorChars(""));
    public final static String suffix = xorString(xorChars(""));

    /**
     * Read once at class load and appended after every line that saveProperties writes.
     */
    public final static String lineSeparator = System.getProperty(xorString(xorChars("")));

    /**
     * Load the bundle properties file.
     *
     * @param resPath resource path; the locale file name is appended to it
     */
    public static Properties loadBundle(String resPath, Locale locale) throws Exception {

        Properties properties = new Properties();

        // The resource name is resPath followed directly by the locale file name, so resPath must
        // already end with its own separator.
        String name = resPath + "" + fileNameFor(locale);
        InputStream in = null;
        try {
            in = ClassLoader.getSystemResourceAsStream(name);
            // A missing resource gives null, so the caller gets an empty Properties rather than an
            // exception.
            if (in != null) {
                properties.load(in);
            }
        } finally {
            StreamUtils.closeQuietly(in);
        }

        return properties;
    }

    public static Properties loadFile(File propsFile) throws Exception {
        Properties properties = new Properties();

        InputStream in = null;
        try {
            in = new BufferedInputStream(new FileInputStream(propsFile));
            properties.load(in);
        } finally {
            StreamUtils.closeQuietly(in);
        }

        return properties;
    }

    /**
     * Writes the properties sorted by key.
     */
    public static void saveProperties(Properties properties, File file) throws Exception {

        // The keys are copied into a list so they can be sorted; KeyComparator fixes the line
        // order of the written file.
        Vector keys = new Vector(properties.size());
        for (Enumeration keysEnum = properties.keys(); keysEnum.hasMoreElements(); ) {
            keys.add(keysEnum.nextElement());
        }
        Collections.sort(keys, new KeyComparator());

        Writer writer = null;
        try {
            writer = new BufferedWriter(new UnicodeEscapingWriter(new FileWriter(file)));
            for (int i = 0; i < keys.size(); i++) {
                String key = (String) keys.get(i);
                String value = properties.getProperty(key);
                writer.write(key + "" + escapeValue(value) + lineSeparator);
            }
        } finally {
            // Closing the outer BufferedWriter flushes its buffer and closes the whole writer
            // chain down to the FileWriter.
            if (writer != null)
                writer.close();
        }
    }

    public static String escapeValue(String str) {

        // Backslashes are doubled first so that the escapes added for line breaks below are not
        // doubled a second time.
        str = str.replace("\\", "\\\\");
        str = str.replaceAll("\n", strings[0]);
        str = str.replaceAll("\r", strings[1]);

        // A leading space, tab or form feed gets a backslash, because Properties.load drops
        // leading whitespace from values; " a" becomes "\ a". An empty value comes back unchanged.
        return str.length() > 0 && " \t\f".indexOf(str.charAt(0)) != -1 ? "\\" + str : str;
    }

    /**
     * Construct suffix of a locale from its language and country.
     */
    public static String localeSuffix(Locale locale) {
        // Each part is added after a fixed separator only when it is non-empty, so a locale with
        // no country yields only the language part.
        StringBuffer buffer = new StringBuffer();

        String lang = locale.getLanguage();
        if (!(TextUtils.isEmpty(lang))) {
            buffer.append("").append(lang);
        }

        String country = locale.getCountry();
        if (!(TextUtils.isEmpty(country))) {
            buffer.append("").append(country);
        }

        return buffer.toString();
    }

    public static String fileNameFor(Locale locale) {
        return prefix + localeSuffix(locale) + suffix;
    }

    private final static String[] strings;

    static {
        // decode the obfuscated string table
        String[] clearStrings = {
                "",
                "",
        };
        int length = clearStrings.length;
        strings = new String[length];
        for (int i = 0; i < length; i++) {
            char[] chars = xorChars(clearStrings[i]);
            strings[i] = xorString(chars);
        }
    }// static

    private static char[] xorChars(String clear) {
        char[] chars = clear.toCharArray();
        // A one-character string is XORed with a space before the shared key is applied, so single
        // characters are transformed differently from longer strings.
        if (chars.length == 1)
            chars[0] ^= ' ';
        return chars;
    }

    private static String xorString(char[] chars) {
        // Key characters repeat every five positions: character i uses key character i mod 5, and
        // the result is interned.
        int length = chars.length;
        for (int i = 0; i < length; i++)
            chars[i] ^= "\t\u001e\u0018- ".charAt(i % 5);

        return new String(chars).intern();
    }

}
