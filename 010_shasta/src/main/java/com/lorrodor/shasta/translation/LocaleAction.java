package com.lorrodor.shasta.translation;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.util.StringUtils2;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JMenuItem;

/**
 * The locale-specific select action.
 *
 */
class LocaleAction extends BaseAction {

    public LocaleAction(QTranslator translator, String localeFile, Locale locale) {
        this.translator = translator;
        setName(locale.getDisplayName(Locale.ENGLISH));
        this.localeFile = localeFile;
        this.locale = locale;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        boolean debug = (QTranslator.passCount != 0);
        // Save the current translation.
        translator.saveCurrentTranslation();
        if (!translator.checkUpdate()) {
            return;
        }
        // Read in all resources to translate if the resource has changed.
        if (translator.currentName == null ||
            !translator.currentName.equals(localeFile))
        {
            translator.currentName = localeFile;
            translator.entries = readEntries();
        }
        // Load translation file, if any.
        Properties translations = loadTranslation();
        Properties fallbackTranslations = loadFallbackTranslation();
        for (int i = 0; i < translator.entries.size(); i++) {
            TranslationEntry entry = translator.entries.get(i);
            // Lookup the translation, if any.
            String fallbackTranslation = fallbackTranslations.getProperty(entry.getKey(),
                                                                          "");
            String translation = translations.getProperty(entry.getKey(), "");
            // If there is no comment, fall back to the original text.
            boolean badTranslation =  StringUtils2.isEmpty(fallbackTranslation);
            if (!debug && badTranslation) {
                entry.setComment(entry.getOriginal());
                translator.dirty = true;
                if (debug) {
                    entry.setComment(fallbackTranslation);
                }
            }
            else {
                entry.setComment(fallbackTranslation);
            }
            entry.setTranslation(translation);
            if (debug) {
                break;
            }
        }
        translator.entryList.setListData(translator.entries);
        translator.currentLocale = locale;
        translator.typeLabel.setText(locale.getDisplayName(Locale.ENGLISH) +
                                       STRINGS[0]);
        // Highlight the first entry.
        if (translator.entries.size() > 0) {
            translator.entryList.setSelectedIndex(0);
            translator.entryList.ensureIndexIsVisible(0);
            TranslationEntry entry =
                    (TranslationEntry)translator.entryList.getSelectedValue();
            translator.selectTranslation(entry);
        }
    }

    /**
     * Returns a check box menu item for this locale.
     */
    @Override
    public JMenuItem createMenuItem() {
        return createCheckBoxMenuItem();
    }

    /**
     * Returns true if this file and Locale match the settings,
     * false otherwise.
     */
    @Override
    public boolean isSelectedByDefault() {
        if (translator.currentLocale == null || translator.currentName == null) {
            return false;
        }
        return localeFile.equals(translator.currentName) &&
                    locale.equals(translator.currentLocale);
    }

    // Helper methods ----------------------------------------------------------------------------

    /** Read properties and store their values in memory. */
    protected Vector readEntries() {
        boolean debug = (QTranslator.passCount != 0);
        Vector list = new Vector();
        try {
            Properties properties = PropertyFiles.loadResource(localeFile, Locale.ENGLISH);
            // Find an entry for all of the properties.
            Enumeration e = properties.keys();
            while (e.hasMoreElements()) {
                String key = (String)e.nextElement();
                String comment = properties.getProperty(key);
                list.add(new TranslationEntry(key, comment));
                if (debug) {
                    return list;
                }
            }
        }
        catch (Exception e) {
            translator.log.error(STRINGS[1] +
                                 localeFile, e);
        }
        Collections.sort(list);
        return list;
    }

    /** Load translation file for given locale. */
    protected Properties loadTranslation() {
        File translationFile =
                new File(translator.translationsFile,
                         localeFile + ""+ STRINGS[2] +
                         PropertyFiles.localeSuffix(locale) +
                         STRINGS[3]);
        Properties prefs = new Properties();
        try {
            prefs = PropertyFiles.loadFile(translationFile);
        }
        catch (Exception e) {
            translator.log.info(STRINGS[4]
                                + translationFile.getName());
        }
        return prefs;
    }


    /** Load fallback comments for given locale. */
    protected Properties loadFallbackTranslation() {
        // First, get any comments from the "comment" files, if any.
        File fallbackFile =
                new File(translator.translationsFile,
                         localeFile + ""+ STRINGS[2] +
                         PropertyFiles.localeSuffix(locale) +
                         STRINGS[7]);
        Properties prefs = new Properties();
        if (fallbackFile.exists()) {
            try {
                prefs = PropertyFiles.loadFile(fallbackFile);
                return prefs;
            }
            catch (Exception e) {
                translator.log.info(STRINGS[6]
                                + fallbackFile.getName());
                if (!(QTranslator.passCount != 0)) {
                    return prefs;
                }
            }
        }

        // If there is no fallback file, use the default resource.
        try {
            prefs = PropertyFiles.loadResource(localeFile, Locale.ENGLISH);
        }
        catch (Exception e) {
            translator.log.info(STRINGS[5]);
        }
        return prefs;
    }

    /** Removes the five-character XOR mask from a stored string. */
    private static String decode(String masked) {
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 57;
                    break;
                case 1:
                    mask = 92;
                    break;
                case 2:
                    mask = 60;
                    break;
                case 3:
                    mask = 47;
                    break;
                default:
                    mask = 97;
                    break;
            }
            chars[i] = (char)(chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    /** Translator parent component. */
    final QTranslator translator;

    /** Base path for resource bundle. */
    private String localeFile;

    /** Locale that this particular action represents. */
    private Locale locale;

    /** Status, log and file name strings, stored masked. */
    private static final String[] STRINGS = {
        decode(""), decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""), decode("")
    };
}
