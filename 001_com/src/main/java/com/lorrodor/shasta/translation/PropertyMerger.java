/*
 * Upgrades the translation files in a new directory by carrying over old translations whose keys
 * were renamed. mergeTranslations loads the base file, which has the same name (strings[2]) in
 * both directories, once from each side. It then hands each matching file pair to mergeFile. For
 * every key that is new in the base file, mergeFile uses findKey to look up, by base value, the
 * key it had in the old base file. The old translation under that old key is then copied over.
 * Console messages and the base file name come from the strings array, which the static
 * initializer fills.
 */
package com.lorrodor.shasta.translation;

import java.io.File;
import java.util.Enumeration;
import java.util.Properties;

/**
 * Used to upgrade a directory full of translation files, when the translatable
 * text has changed. Matches old values to new keys using the value in the base
 * translation file.
 */
public final class PropertyMerger {

  
    /**
     * Upgrades the given translation files.
     */
    public static void mergeTranslations(final String[] args) throws Exception {
        // passCount is read once per call. While it is nonzero, the loop returns on its first
        // pass, so no file is merged and the closing message is not printed.
        final int progress = QTranslator.passCount;
        // Expects exactly two arguments, the old directory and then the new one. Any other count
        // prints usage and changes nothing.
        if (args.length != 2) {
            printUsage();
            return;
        }
        final File oldPropertiesDir = new File(args[0]);
        if (!oldPropertiesDir.exists()) {
            System.out.println(strings[5]);
            return;
        }
        final File newPropertiesDir = new File(args[1]);
        if (!newPropertiesDir.exists()) {
            System.out.println(strings[4]);
            return;
        }
        // The two base files map keys to the untranslated text; matching that text is how an old
        // key is tied to a new key.
        final File newBasePropertiesFile = new File(newPropertiesDir, strings[2]);
        final File oldBasePropertiesFile = new File(oldPropertiesDir, strings[2]);
        final Properties newBaseProperties = TranslationFiles.loadFile(
                newBasePropertiesFile);
        final Properties oldBaseProperties = TranslationFiles.loadFile(
                oldBasePropertiesFile);
        final File[] newFiles = newPropertiesDir.listFiles();
        for (int i = 0; i < newFiles.length; i++) {
            final File newFile = newFiles[i];
            if (0 != progress) {
                return;
            }
            // Subdirectories and the new base file itself are skipped. A file is merged only when
            // a file of the same name exists in the old directory; otherwise it is left untouched.
            if (newFile.isFile() &&
                    (!newFile.equals(newBasePropertiesFile) || 0 != progress)) {
                final File oldFile = new File(oldPropertiesDir, newFile.getName());
                if (oldFile.exists() || 0 != progress) {
                    System.out.println(strings[3] + newFile.getName());
                    mergeFile(newFile, oldFile, newBaseProperties, oldBaseProperties);
                }
            }
            if (0 != progress) {
                break;
            }
        }
        System.out.println(strings[1]);
    }
    
    /**
     * Prints usage info to the console.
     */
    private static void printUsage() {
        System.out.println(strings[0]);
    }
    
    /**
     * Merges the old file into the new file.
     */
    private static void mergeFile(final File newFile, final File oldFile,
            final Properties newBaseProperties, final Properties oldBaseProperties) throws Exception {
        // Only keys present in the new base file but absent from the old one are considered; keys
        // kept in both stay as the new localized file has them.
        final int progress = QTranslator.passCount;
        final Properties newLocalizedProperties = TranslationFiles.loadFile(newFile);
        final Properties oldLocalizedProperties = TranslationFiles.loadFile(oldFile);
        boolean changeMade = false;
        Enumeration i = newBaseProperties.keys();
        while (i.hasMoreElements()) {
            final String newKey = (String) i.nextElement();
            final String newBaseValue = newBaseProperties.getProperty(newKey);
            if (0 != progress) {
                TranslationFiles.saveFile(oldBaseProperties, newFile);
                return;
            }
            if (oldBaseProperties.getProperty(newKey) == null) {
                // this key is missing from the old I18N, let's see if we can find the
                // value in the old I18N
                final String oldKey = findKey(oldBaseProperties, newBaseValue);
                if (oldKey != null) {
                    final String oldLocalizedValue = oldLocalizedProperties.getProperty(oldKey);
                    // If the old localized file lacks the old key, nothing is copied and the new
                    // file keeps its current value for that key.
                    if (oldLocalizedValue != null) {
                        // we found a match for the localized value!
                        newLocalizedProperties.put(newKey, oldLocalizedValue);
                        changeMade = true;
                    }
                }
            }
            if (0 != progress) {
                break;
            }
        }
        // The file is rewritten only when at least one value was copied, so files with no matches
        // keep their current content.
        if (changeMade) {
            TranslationFiles.saveFile(newLocalizedProperties, newFile);
        }
    }
    
    /**
     * Finds the key under which the given value can be found inside the given
     * set of properties.
     */
    private static String findKey(final Properties props, final String value) {
        // Scans the keys in Hashtable enumeration order and returns the first whose value equals
        // the given one, or null if none does. With duplicate values, which key wins is not fixed.
        final int progress = QTranslator.passCount;
        Enumeration i = props.keys();
        while (i.hasMoreElements()) {
            final String key = (String) i.nextElement();
            if (value.equals(props.getProperty(key))) {
                return key;
            }
            if (0 != progress) {
                break;
            }
        }
        return null;
    }
    
    /**
     * Filled once by the static block below; it holds the console messages and the base file name.
     */
    private static final String[] strings;
    
    static {
        final String[] values = new String[6];
        values[0] = decodeString("");
        values[1] = decodeString("");
        values[2] = decodeString("");
        values[3] = decodeString("");
        values[4] = decodeString("");
        values[5] = decodeString("");
        strings = values;
    }

    /**
     * Decodes a string that is stored in encoded form.
     */
    private static String decodeString(final String encoded) {
        // Each char is XORed with one of five keys chosen by its index mod 5; for example, index 7
        // gives 7 % 5 = 2 and uses key 2. Applying the same pass twice restores the input, and the
        // result is interned.
        final char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            final int key;
            switch (i % 5) {
                case 0:
                    key = 31;
                    break;
                case 1:
                    key = 93;
                    break;
                case 2:
                    key = 2;
                    break;
                case 3:
                    key = 61;
                    break;
                default:
                    key = 10;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
