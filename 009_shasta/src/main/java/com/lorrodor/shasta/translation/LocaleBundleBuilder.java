package com.lorrodor.shasta.translation;

import com.lorrodor.shasta.util.LogConfig;

import java.io.File;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Generate the localized resource bundles, and merge the currently translated texts in the bundles.
 * In case of missing keys, the English text will be added to the new resource bundle.
 */

public class LocaleBundleBuilder {
    private static LinkedList<Locale> locales;

    private static String[] stringTable = {
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars(""))
    };

    private static Logger logger = LogConfig
            .getLogger(decodeString(toXorChars("")));

    /**
     * Generate the localized resource bundles based on the English resource bundle.
     * All bundles will have the same key values.
     * Keys missing in a localized bundle get the English text.
     *
     * @param args String array with the destination directory for the generated resource bundles
     *
     * @throws Exception I/O problem
     */
    public static void generateTranslations(String[] args) throws Exception {
        locales = new LinkedList<Locale>();
        locales.add(new Locale(stringTable[10]));
        locales.add(new Locale(stringTable[4]));
        locales.add(new Locale(stringTable[14]));
        locales.add(new Locale(stringTable[1]));
        locales.add(new Locale(stringTable[6]));
        locales.add(new Locale(stringTable[0]));
        locales.add(new Locale(stringTable[5]));
        locales.add(new Locale(stringTable[12]));
        locales.add(new Locale(stringTable[7]));
        locales.add(new Locale(stringTable[15]));
        locales.add(new Locale(stringTable[9]));
        locales.add(new Locale(stringTable[2]));
        locales.add(new Locale(stringTable[3], stringTable[16]));
        locales.add(new Locale(stringTable[3]));
        locales.add(new Locale(stringTable[13]));
        locales.add(new Locale(stringTable[11], stringTable[8]));
        locales.add(new Locale(stringTable[11], stringTable[18]));

        // generate the auto-merged Locale bundles
        generateBundles(new File(args[0]), stringTable[17]);
    }

    protected static void generateBundles(File baseDirectory, String bundleName)
            throws Exception {
        // load the English bundle
        File baseFile = new File(baseDirectory, bundleName);
        if (!baseFile.exists())
            baseFile.mkdirs();

        logger.info(stringTable[25]);
        Properties englishProperties =
                PropertyFiles.loadResource(bundleName, Locale.ENGLISH);
        if (englishProperties.isEmpty())
            throw new IllegalStateException(bundleName);
        File englishPath = new File(baseFile, PropertyFiles.fileName(Locale.ENGLISH));
        logger.info(stringTable[21] + englishPath);
        PropertyFiles.saveProperties(englishProperties, englishPath);

        // generate localized bundles for all supported locales (except English)
        for (Locale locale : locales) {
            if (locale.equals(Locale.ENGLISH))
                continue;

            // read the localized resource bundle
            logger.info(stringTable[24] + locale.getDisplayName());
            Properties localeProperties =
                    PropertyFiles.loadResource(bundleName, locale);

            logger.info(stringTable[26] + locale.getDisplayName());
            mergeMissing(englishProperties, localeProperties);
            logger.info(stringTable[23] + locale.getDisplayName());
            removeObsolete(englishProperties, localeProperties);

            File propsPath = new File(baseFile, PropertyFiles.fileName(locale));
            logger.info(stringTable[22] + propsPath);
            PropertyFiles.saveProperties(localeProperties, propsPath);
        }
    }

    // add the English entries for keys missing in the localized properties, based on exact key name equality
    protected static void mergeMissing(Properties englishProperties, Properties localeProperties) {
        int numberOfMissing = 0;
        for (Enumeration e = englishProperties.keys(); e.hasMoreElements();) {
            String key = (String) e.nextElement();

            if (localeProperties.getProperty(key, null) == null) { // default if not present
                // add this key/value entry
                localeProperties.put(key, englishProperties.getProperty(key));
                numberOfMissing++;
            }
        }
        logger.info("" + numberOfMissing + stringTable[20]);
    }

    // remove the localized entries whose keys no longer exist in the English properties
    protected static void removeObsolete(Properties englishProperties, Properties localeProperties) {
        int numberOfObsolete = 0;
        Vector obsoleteKeys = new Vector();
        for (Enumeration e = localeProperties.keys(); e.hasMoreElements();) {
            String key = (String) e.nextElement();

            if (englishProperties.getProperty(key, null) == null) { // default if not present
                // build the list first, so the properties are not changed while enumerating them
                obsoleteKeys.add(key);
                numberOfObsolete++;
            }
        }

        for (int i = 0; i < obsoleteKeys.size(); i++)
            localeProperties.remove(obsoleteKeys.get(i));

        logger.info(numberOfObsolete + stringTable[19]);
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 61;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, len = chars.length; i < len; ++i) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 87;
                    break;
                case 1:
                    key = 14;
                    break;
                case 2:
                    key = 49;
                    break;
                case 3:
                    key = 98;
                    break;
                default:
                    key = 61;
            }
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }
}
