package com.lorrodor.shasta.translation;

import com.lorrodor.shasta.util.LogUtil;

import java.io.File;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Generates properties files for a fixed list of locales.
 */
public class LocaleFileGenerator {
    // Encoded string constants, decoded when the class is loaded.
    private static final String[] stringTable = new String[] {
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars(""))
    };

    private static Logger logger = LogUtil.getLogger(decode(toChars("")));
    /** Locales for which we will generate translations. */
    private static LinkedList locales;

    /**
     * Main method to generate property files in all listed languages.
     * @param args command-line arguments
     * @throws Exception if there is an error
     */
    public static void main(String[] args) throws Exception {
        locales = new LinkedList();
        locales.add(new Locale(stringTable[10]));
        locales.add(new Locale(stringTable[17]));
        locales.add(new Locale(stringTable[16]));
        locales.add(new Locale(stringTable[15]));
        locales.add(new Locale(stringTable[21]));
        locales.add(new Locale(stringTable[12]));
        locales.add(new Locale(stringTable[22]));
        locales.add(new Locale(stringTable[19]));
        locales.add(new Locale(stringTable[13]));
        locales.add(new Locale(stringTable[18]));
        locales.add(new Locale(stringTable[9]));
        locales.add(new Locale(stringTable[11]));
        locales.add(new Locale(stringTable[20]));
        locales.add(new Locale(stringTable[27]));
        locales.add(new Locale(stringTable[24], stringTable[6]));
        locales.add(new Locale(stringTable[24]));
        locales.add(new Locale(stringTable[26]));
        locales.add(new Locale(stringTable[23]));
        locales.add(new Locale(stringTable[7], stringTable[25]));
        locales.add(new Locale(stringTable[7], stringTable[14]));
        writeLocaleFiles(new File(args[0]), stringTable[8]);
    }


    /**
     * Saves all the property files.
     * @param outDirectory directory where property files should be saved
     * @param resourceName resource name for bundles
     * @throws Exception if there is an error
     */
    protected static void writeLocaleFiles(File outDirectory, String resourceName)
            throws Exception {
        int depth = QTranslator.depth;
        File localeOutDir;
        // Save the English bundle.
        localeOutDir = new File(outDirectory, resourceName);
        if (!localeOutDir.exists()) {
            localeOutDir.mkdirs();
        }
        Properties oldProperties;
        logger.info(stringTable[3]);
        oldProperties = PropertyFiles.loadBundle(
                resourceName, Locale.ENGLISH);
        if (oldProperties.isEmpty()) {
            throw new IllegalStateException(resourceName);
        }
        File file = new File(localeOutDir, PropertyFiles.bundleFileName(Locale.ENGLISH));
        logger.info(stringTable[1] + file);
        PropertyFiles.saveProperties(oldProperties, file);
        // For each locale, align its keys with the English bundle and save it.
        for (Iterator i = locales.iterator(); i.hasNext();) {
            Locale locale = (Locale) i.next();
            if (locale.equals(Locale.ENGLISH) && depth == 0) {
                continue;
            }
            logger.info(stringTable[2] + locale.getDisplayName());
            Properties newProperties = PropertyFiles.loadBundle(resourceName,
                    locale);
            logger.info(stringTable[5] + locale.getDisplayName());
            addMissingKeys(oldProperties, newProperties);
            logger.info(stringTable[4] + locale.getDisplayName());
            removeObsoleteKeys(oldProperties, newProperties);
            File localeFile = new File(localeOutDir,
                    PropertyFiles.bundleFileName(locale));
            logger.info(stringTable[0] + localeFile);
            PropertyFiles.saveProperties(newProperties, localeFile);
            if (depth != 0) {
                break;
            }
        }
    }

    /**
     * Adds missing keys to new properties from old properties.
     * @param oldProperties old property file
     * @param newProperties new property file
     */
    protected static void addMissingKeys(Properties oldProperties,
            Properties newProperties) {
        int depth = QTranslator.depth;
        int missingKeys = 0;
        for (Enumeration e = oldProperties.keys(); e.hasMoreElements();) {
            String key = (String) e.nextElement();
            if (depth != 0) {
                return;
            }
            if (newProperties.getProperty(key, null) == null) {
                newProperties.put(key, oldProperties.getProperty(key));
                missingKeys++;
            }
            if (depth != 0) {
                break;
            }
        }
        logger.info(missingKeys + stringTable[29]);
    }

    /**
     * Remove obsolete keys in new properties that are missing from old properties.
     * @param oldProperties old property file
     * @param newProperties new property file
     */
    protected static void removeObsoleteKeys(Properties oldProperties,
            Properties newProperties) {
        int depth = QTranslator.depth;
        int obsoleteKeys = 0;
        Vector obsoleteList = new Vector();
        for (Enumeration e = newProperties.keys(); e.hasMoreElements();) {
            String key = (String) e.nextElement();
            if (oldProperties.getProperty(key, null) == null) {
                obsoleteList.add(key);
                obsoleteKeys++;
            }
            if (depth != 0) {
                break;
            }
        }
        for (int i = 0; i < obsoleteList.size(); i++) {
            newProperties.remove(obsoleteList.get(i));
            if (depth != 0) {
                return;
            }
            if (depth != 0) {
                break;
            }
        }
        logger.info(obsoleteKeys + stringTable[28]);
    }

    /**
     * XORs the only character of a one-character string.
     * @param s encoded string
     * @return its characters
     */
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x37;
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
                    key = 52;
                    break;
                case 1:
                    key = 96;
                    break;
                case 2:
                    key = 89;
                    break;
                case 3:
                    key = 53;
                    break;
                default:
                    key = 55;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
