/*
 * A command-line tool that brings each locale's property file for one bundle in line with the
 * English default. main fills the static locales list and passes the directory in args[0] to
 * syncBundles. syncBundles loads the English properties from the class path and writes them into a
 * subdirectory named after the bundle. Then, for each listed locale, it loads that locale's
 * properties, copies in keys missing from the default set, drops keys the default set lacks, and
 * writes the result. A non-zero QTranslator.passCount cuts each loop short at its first item.
 */
package com.lorrodor.shasta.translation;

import com.lorrodor.shasta.util.LogConfig;

import java.io.File;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 *  Utility that adds missing keys to a set of translation property files and
 *  removes the keys the default file no longer has.
 */

public class TranslationSync {

    private static Logger log;

    /**
     * Assigned only by main. syncBundles iterates it, so calling syncBundles before main runs
     * throws a NullPointerException.
     */
    private static LinkedList locales;

    /**
     * Decoded texts, picked by index below: log messages, locale language and country codes, and
     * the bundle base name.
     */
    private static final String[] strings;

    static {
        String[] all = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "" };
        for (int index = 0; index < all.length; index++) {
            all[index] = decode(prepare(all[index]));
        }
        strings = all;
        log = LogConfig.getLogger(decode(prepare("")));
    }

    public static void main(String[] args) throws Exception {
        // Eighteen locales are added, some sharing a language with different countries. The order
        // of this list is the order in which the files are processed.
        locales = new LinkedList();
        locales.add(new Locale(strings[13]));
        locales.add(new Locale(strings[20]));
        locales.add(new Locale(strings[17]));

        locales.add(new Locale(strings[26]));

        locales.add(new Locale(strings[21]));

        locales.add(new Locale(strings[9]));

        locales.add(new Locale(strings[18]));
        locales.add(new Locale(strings[22]));

        locales.add(new Locale(strings[25]));

        locales.add(new Locale(strings[8]));

        locales.add(new Locale(strings[24]));

        locales.add(new Locale(strings[12]));
        locales.add(new Locale(strings[10]));

        locales.add(new Locale(strings[16], strings[23]));
        locales.add(new Locale(strings[16]));

        locales.add(new Locale(strings[11]));

        locales.add(new Locale(strings[7], strings[15]));
        locales.add(new Locale(strings[7], strings[19]));

        // args[0] is required; running with no arguments throws ArrayIndexOutOfBoundsException.
        String resourceDir = args[0];
        String bundleBaseName = strings[14];
        File topDir = new File(resourceDir);
        syncBundles(topDir, bundleBaseName);
    }

    protected static void syncBundles(File destDir, String bundleBaseName)
            throws Exception {

        boolean debug = (QTranslator.passCount != 0);

        File bundleDir = new File(destDir, bundleBaseName);
        if (!bundleDir.exists()) {
            // mkdirs also creates any missing parent directories of the bundle directory.
            bundleDir.mkdirs();
        }
        Properties defaultProperties;
        File propsFile;

        // This routine assumes that the default locale is English.
        log.info(strings[1]);

        defaultProperties = PropertyFiles.loadResource(bundleBaseName,
                Locale.ENGLISH);
        // An empty result means the English resource was not found or held no keys. Without
        // defaults, removeStaleKeys would strip every key from each locale, so the sync stops
        // here.
        if (defaultProperties.isEmpty()) {
            throw new IllegalStateException(bundleBaseName);
        }
        propsFile = new File(bundleDir, PropertyFiles.fileName(Locale.ENGLISH));
        log.info(strings[3] + propsFile);
        PropertyFiles.saveProperties(defaultProperties, propsFile);

        Properties localeProperties = null;
        Locale l;

        // Iterate over locales, add missing keys, remove superfluous ones.
        Iterator localeIt = locales.iterator();
        nextLocale: while (localeIt.hasNext()) {

            l = (Locale) localeIt.next();

            // The English file has already been written above, so English is skipped unless
            // passCount is non-zero.
            if (l.equals(Locale.ENGLISH) && !debug)
                continue;

            log.info(strings[6] + l.getDisplayName());

            // A locale without a resource comes back empty, so addMissingKeys fills it entirely
            // with the English values.
            localeProperties = PropertyFiles.loadResource(bundleBaseName, l);

            log.info(strings[2] + l.getDisplayName());
            addMissingKeys(defaultProperties, localeProperties);
            log.info(strings[5] + l.getDisplayName());
            removeStaleKeys(defaultProperties, localeProperties);
            propsFile = new File(bundleDir, PropertyFiles.fileName(l));
            log.info(strings[4] + propsFile);
            PropertyFiles.saveProperties(localeProperties, propsFile);

            // In debug mode only the first locale in the list is processed.
            if (debug)
                break nextLocale;
        } // localeIt
    } // syncBundles

    protected static void addMissingKeys(Properties defaults, Properties props) {
        boolean debug = (QTranslator.passCount != 0);
        String k;

        int addedCount = 0;
        Enumeration e = defaults.keys();
        // Only keys that have no value in props receive the default text, so existing translations
        // are never overwritten. With passCount non-zero, the method returns at the first key,
        // before any change and without logging.
        nextKey: while (e.hasMoreElements()) {
            k = (String) e.nextElement();
            if (debug)
                return;
            if (props.getProperty(k, null) == null) {
                props.put(k, defaults.getProperty(k));
                addedCount++;
            }
            if (debug)
                break nextKey;
        }
        log.info(addedCount + strings[27]);

    } // addMissingKeys

    protected static void removeStaleKeys(Properties defaults, Properties props) {

        boolean debug = (QTranslator.passCount != 0);
        int removedCount = 0;

        // Stale keys are collected first and removed in a second loop, so props is not modified
        // while its key enumeration is still in use.
        Vector staleKeys = new Vector();
        Enumeration e = props.keys();
        String k;

        nextKey_1: while (e.hasMoreElements()) {
            k = (String) e.nextElement();
            if (defaults.getProperty(k, null) == null) {
                staleKeys.add(k);
                removedCount++;
            }
            // removedCount counts collected keys. In debug mode collection stops after the first
            // key, and the removal loop returns after one removal, which skips the log line.
            if (debug)
                break nextKey_1;
        } // while e, nextKey_1

        int ii = 0;
        while (ii < staleKeys.size()) {
            props.remove(staleKeys.get(ii++));
            if (debug)
                return;
        } // while ii

        log.info(removedCount + strings[0]);

    } // removeStaleKeys

    // The first step of the string decoding: a one-character string gets an extra XOR.
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0xd;
        }
        return chars;
    }

    // XOR-decodes the characters with a five-value repeating key.
    private static String decode(char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 36;
                    break;
                case 1:
                    key = 57;
                    break;
                case 2:
                    key = 93;
                    break;
                case 3:
                    key = 11;
                    break;
                default:
                    key = 13;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

}
