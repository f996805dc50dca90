/*
 * Reads and writes Java property files for the translation tool. loadResource finds a locale's
 * file on the system class path by joining a base name with fileNameFor, which combines prefix,
 * the language and country suffix, and suffix. loadFile reads a file directly. store writes one
 * key and escaped value per line in KeyComparator order, through a UnicodeEscapingWriter, and ends
 * each line with the lineSeparator system property. The prefix, suffix, replacement texts and
 * property name are decoded by prepare and decode when the class loads.
 */
package com.lorrodor.shasta.translation;

import com.lorrodor.shasta.util.StreamUtils;
import com.lorrodor.shasta.util.StringUtil;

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
 *  Helper methods for loading and storing property files.
 */

public class PropertyFiles {
    public static final String prefix;

    public static final String suffix;

    /**
     * Replacement texts used by escapeValue: index 1 replaces line feeds and index 0 replaces
     * carriage returns.
     */
    private static final String[] strings;

    static {
        suffix = decode(prepare(""));
        prefix = decode(prepare(""));
        String[] dest = { "", "" };
        dest[0] = decode(prepare(dest[0]));
        dest[1] = decode(prepare(dest[1]));
        strings = dest;
        lineSeparator = System.getProperty(decode(prepare("")));
    }

    /**
     * Assigned in the static block above from a system property that is looked up by a decoded
     * name. store appends it after each entry it writes.
     */
    public static final String lineSeparator;

    public static Properties loadResource(String resBaseName, Locale locale)
            throws Exception {
        Properties p = new Properties();
        String rsrcName = resBaseName + "" + fileNameFor(locale);
        InputStream s = null;
        try {
            // A missing resource gives a null stream. The method then returns an empty Properties
            // instead of failing, and callers test for this with isEmpty.
            s = ClassLoader.getSystemResourceAsStream(rsrcName);
            if (s != null) {
                p.load(s);
            }
        } finally {
            StreamUtils.closeQuietly(s);
        }
        return (p);
    }

    public static Properties loadFile(File f) throws Exception {
        Properties p = new Properties();
        BufferedInputStream inputStream = null;
        try {
            // A missing or unreadable file makes FileInputStream throw, and the exception
            // propagates to the caller after the finally block runs.
            inputStream = new BufferedInputStream(new FileInputStream(f));
            p.load(inputStream);
        } finally {
            StreamUtils.closeQuietly(inputStream);
        }
        return (p);
    }

    public static void store(Properties props, File out) throws Exception {
        boolean debug = QTranslator.debugFlag;
        Vector keyVector = new Vector(props.size());
        Enumeration e = props.keys();
        // With QTranslator.debugFlag set, collection stops after the first key. Breaking out of
        // the labelled block also skips the sort.
        nextKey: {
            while (e.hasMoreElements()) {
                keyVector.add(e.nextElement());
                if (debug)
                    break nextKey;
            }
            Collections.sort(keyVector, new KeyComparator());
        }
        String k = null;
        Writer w = null;
        try {
            // Closing the outer BufferedWriter in the finally block flushes the buffered text
            // before the underlying writers close.
            w = new BufferedWriter(new UnicodeEscapingWriter(new FileWriter(out)));
            String v = null;
            int ii = 0;
            nextKey: while (ii < keyVector.size()) {
                k = (String) keyVector.get(ii);
                v = props.getProperty(k);
                // The key, separator and escaped value go out in one write call. In debug mode the
                // loop ends after the first entry.
                w.write(k + "" + escapeValue(v) + lineSeparator);
                if (debug)
                    break nextKey;
                ii++;
            }
        } finally {
            if (w != null) {
                w.close();
            }
        }
    }

    public static String escapeValue(String input) {
        // String.replaceAll treats its first argument as a regular expression and its second as a
        // replacement string, in which backslashes and dollar signs are special. The trim then
        // drops leading and trailing whitespace from the value. A null input throws
        // NullPointerException.
        String output = input
                .replaceAll("\n", strings[1]);
        output = output.replaceAll("\r", strings[0]);
        output = output.trim();
        return (output);
    }

    public static String localeSuffix(Locale l) {
        StringBuffer buff = new StringBuffer();
        // The language part is added only when it is non-empty, and then the country part.
        // Locale("de", "DE") therefore contributes both parts, while Locale("de") contributes only
        // the first.
        String lang = l.getLanguage();
        if (!StringUtil.isEmpty(lang)) {
            buff.append("");
            buff.append(lang);
        }
        String country = l.getCountry();
        if (!StringUtil.isEmpty(country)) {
            buff.append("");
            buff.append(country);
        }
        return (buff.toString());
    }

    public static String fileNameFor(Locale l) {
        return (prefix + localeSuffix(l) + suffix);
    }

    // The first step of the string decoding: a one-character string gets an extra XOR.
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x1f;
        }
        return chars;
    }

    // XOR-decodes the characters with a five-value repeating key.
    private static String decode(char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
            case 0:
                key = 125;
                break;
            case 1:
                key = 37;
                break;
            case 2:
                key = 100;
                break;
            case 3:
                key = 49;
                break;
            default:
                key = 31;
                break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }
}
