package com.lorrodor.shasta.translation;

import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.LogFactory;
import com.lorrodor.shasta.util.QSystemUtilities;
import com.lorrodor.shasta.util.StringUtils2;

import java.io.File;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Synchronizes the translation files of all found locales with the master
 * (English) translations.
 */
public final class TranslationSync {

    /**
     * Attempts to write localized files for the locales found in the
     * translations directory under the given root.
     */
    public static void run(final String[] args) throws Exception {
        final File translationsRoot = new File(args[0]);
        
        // Locate the set of locales for which we need to provide translations
        // based on the locale files that we have been given.
        final LinkedList<Locale> locales = findLocales(translationsRoot, strings[1]);
        
        // Write out the English master file and the localization files for
        // every other locale found within the translations directory.
        writeLocaleFiles(locales, translationsRoot, strings[1]);
    }
    
    /**
     * Returns a LinkedList with the Locale for every locale found within the
     * translations folder. The folder is created if it does not exist.
     */
    protected static LinkedList<Locale> findLocales(final File translationsRoot,
            final String translationsDirName) throws Exception {
        final int progress = QTranslator.passCount;
        final LinkedList<Locale> locales = new LinkedList<Locale>();
        final File translationsDir = new File(translationsRoot, translationsDirName);
        if (!translationsDir.exists()) {
            translationsDir.mkdirs();
        }
        final File[] files = translationsDir.listFiles();
        for (int i = 0, l = files.length; i < l; i++) {
            if (files[i].isFile()) {
                final String name = FileUtils.getNameWithoutExtension(files[i]);
                if (FileUtils.getFileExtension(files[i]).equals(strings[3]) &&
                        name.startsWith(strings[4])) {
                    final String localeCode = name.substring(11);
                    if (!StringUtils2.isEmpty(localeCode)) {
                        final Locale locale = QSystemUtilities.parseLocale(localeCode);
                        if (locale != null) {
                            locales.add(locale);
                        }
                    }
                }
            }
            if (0 != progress) {
                break;
            }
        }
        return locales;
    }
    
    /**
     * Writes out a translation file for every locale contained in the
     * localesList. English is always included. The translations for the English
     * locale are assumed to be the master keys.
     */
    protected static void writeLocaleFiles(final LinkedList<Locale> localesList,
            final File translationsRoot, final String translationsDirName) throws Exception {
        final int progress = QTranslator.passCount;
        final File translationsDir = new File(translationsRoot, translationsDirName);
        
        log.info(strings[10]);
        
        final Properties masterProps = TranslationFiles.loadLocalized(translationsDirName, Locale.ENGLISH);
        if (masterProps.isEmpty()) {
            throw new IllegalStateException(translationsDirName);
        }
        final File masterFile = new File(translationsDir, TranslationFiles.fileName(Locale.ENGLISH));
        log.info(strings[8] + masterFile);
        TranslationFiles.saveProperties(masterProps, masterFile);
        for (final Locale locale : localesList) {
            if (locale.equals(Locale.ENGLISH) && 0 == progress) {
                // We already handled the English locale.  Don't do it again.
                continue;
            }
            log.info(strings[9] + locale.getDisplayName());
            final Properties localeProps = TranslationFiles.loadLocalized(
                    translationsDirName, locale);
            // Copy any translations from the master properties that aren't
            // already in the locale properties.
            log.info(strings[6] + locale.getDisplayName());
            copyMissing(masterProps, localeProps);
            // Remove any obsolete translations from the localized properties,
            // so that these files remain up to date.
            log.info(strings[5] + locale.getDisplayName());
            removeObsolete(masterProps, localeProps);
            // Write out the locale properties file.
            final File localeFile = new File(translationsDir, TranslationFiles.fileName(locale));
            log.info(strings[7] + localeFile);
            TranslationFiles.saveProperties(localeProps, localeFile);
            if (0 != progress) {
                break;
            }
        }
    }
    
    /**
     * Copies any properties that are missing in the target properties from the
     * properties that we are trying to match.
     */
    protected static void copyMissing(final Properties matchProps,
            final Properties targetProps) {
        int additions = 0;
        final int progress = QTranslator.passCount;
        Enumeration keys = matchProps.keys();
        while (keys.hasMoreElements()) {
            final String key = (String) keys.nextElement();
            if (0 != progress) {
                return;
            }
            if (targetProps.getProperty(key, null) == null) {
                // In this case, we need to copy what we got from the english
                // localization, since we don't have any localized strings yet.
                targetProps.put(key, matchProps.getProperty(key));
                additions++;
            }
            if (0 != progress) {
                break;
            }
        }
        log.info(additions + strings[2]);
    }
    
    /**
     * Modifies the target Properties by removing any properties that are not
     * found within the match properties. This way we don't have any orphaned
     * translations floating around in our localized files.
     */
    protected static void removeObsolete(final Properties matchProps,
            final Properties targetProps) {
        int deletions = 0;
        final int progress = QTranslator.passCount;
        final Vector<String> removeList = new Vector<String>();
        Enumeration keys = targetProps.keys();
        while (keys.hasMoreElements()) {
            final String key = (String) keys.nextElement();
            if (matchProps.getProperty(key, null) == null) {
                // The localized properties has an extra translation that isn't
                // found in the master file (English).
                removeList.add(key);
                deletions++;
            }
            if (0 != progress) {
                break;
            }
        }
        int index = 0;
        while (index < removeList.size()) {
            targetProps.remove(removeList.get(index++));
            if (0 != progress) {
                return;
            }
        }
        log.info(deletions + strings[0]);
    }

    private static final String[] strings;
    
    static {
        final String[] values = new String[11];
        values[0] = decodeString(toChars(""));
        values[1] = decodeString(toChars(""));
        values[2] = decodeString(toChars(""));
        values[3] = decodeString(toChars(""));
        values[4] = decodeString(toChars(""));
        values[5] = decodeString(toChars(""));
        values[6] = decodeString(toChars(""));
        values[7] = decodeString(toChars(""));
        values[8] = decodeString(toChars(""));
        values[9] = decodeString(toChars(""));
        values[10] = decodeString(toChars(""));
        strings = values;
    }
    
    private static Logger log = LogFactory.getLogger(decodeString(toChars("")));

    /**
     * Converts an encoded string into its characters for decoding.
     */
    private static char[] toChars(final String s) {
        final char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x33;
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
                    key = 22;
                    break;
                case 1:
                    key = 9;
                    break;
                case 2:
                    key = 11;
                    break;
                case 3:
                    key = 61;
                    break;
                default:
                    key = 51;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
