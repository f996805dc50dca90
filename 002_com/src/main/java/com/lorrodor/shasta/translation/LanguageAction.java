/*
 * Switches the translator to one base bundle in one locale when the user picks it, then fills the
 * shared entry list. actionPerformed saves the current work and stops if checkUpdate fails. It
 * reloads the sorted English keys only when the base name changes, then merges each key with two
 * property sets. Those sets come from the translation directory when the files exist, or else from
 * the classpath bundles. All state lives in package-visible QTranslator fields that this action
 * reads and writes, so it must run after those fields are set up.
 */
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
 * Menu action for one (base name, locale) pair; several instances share one QTranslator and
 * compete for its current name and locale.
 */
class LanguageAction extends BaseAction {

    /**
     * Owner whose fields (entries, currentName, currentLocale, dirty, the list and label) this
     * action both reads and replaces.
     */
    final QTranslator translator;

    private String baseName;

    private Locale locale;

    /**
     * The menu text is the locale's English display name, so Locale.GERMAN shows as "German"
     * whatever the default locale is.
     */
    public LanguageAction(QTranslator translator, String baseName, Locale locale) {
        this.translator = translator;
        setName(locale.getDisplayName(Locale.ENGLISH));
        this.baseName = baseName;
        this.locale = locale;
    }

    @Override
    public void actionPerformed(ActionEvent e) {

        // Saving comes before the update check, so the previous translation is written out even
        // when the switch is then abandoned.
        translator.saveCurrentTranslation();

        // stop if the update check fails
        if (!translator.checkUpdate()) {
            return;
        }

        // re-load bundle
        if (translator.currentName == null || !translator.currentName.equals(baseName)) {
            // Keys are reloaded only on a bundle change; switching locale within the same bundle
            // reuses the existing entry objects and only overwrites their comment and translation.
            translator.currentName = baseName;
            translator.entries = loadEntries();
        }

        // load translation
        Properties prop = loadTranslationProperties();
        // load default translation
        Properties defaultProp = loadDefaultProperties();

        // A key missing from either property set yields an empty string instead of null, so every
        // entry gets a non-null comment and translation.
        for (int i = 0; i < translator.entries.size(); i++) {
            TranslationEntry entry = translator.entries.get(i);
            String defComment = defaultProp.getProperty(entry.getKey(), "");
            String translation = prop.getProperty(entry.getKey(), "");
            if (StringUtils2.isEmpty(defComment)) {
                // With no default text the English original becomes the comment, and the
                // translator is marked dirty so this filled-in comment is treated as an unsaved
                // change.
                entry.setComment(entry.getOriginal());
                translator.dirty = true;
            } else {
                entry.setComment(defComment);
            }
            entry.setTranslation(translation);
        }
        // update list
        translator.entryList.setListData(translator.entries);
        // currentLocale is updated only after the entries are merged, which is what
        // isSelectedByDefault compares against.
        translator.currentLocale = locale;
        translator.translationLabel.setText(
                locale.getDisplayName(Locale.ENGLISH) + messages[9]);

        // With at least one entry the first is selected, scrolled into view and passed to
        // selectTranslation; with none the previous selection is left untouched.
        if (translator.entries.size() > 0) {
            translator.entryList.setSelectedIndex(0);
            translator.entryList.ensureIndexIsVisible(0);
            TranslationEntry entry = (TranslationEntry) translator.entryList.getSelectedValue();
            translator.selectTranslation(entry);
        }
    }

    @Override
    public JMenuItem createMenuItem() {
        // Uses the checkbox variant so the item can show whether this pair is the one currently
        // loaded.
        return createCheckBoxMenuItem();
    }

    @Override
    public boolean isSelectedByDefault() {
        // Nothing is checked before any bundle and locale have been chosen.
        if (translator.currentLocale == null || translator.currentName == null) {
            return false;
        }
        // Both must match: the same locale under another base name is not selected.
        return (baseName.equals(translator.currentName)) && (locale.equals(translator.currentLocale));
    }

    /**
     * Load translation entries
     *
     * @return a sorted vector of translation entries
     */
    protected Vector loadEntries() {
        // Raw Vector; Collections.sort below requires that TranslationEntry be Comparable.
        Vector result = new Vector();
        try {
            // load the English bundle
            Properties bundleProp = PropertyFiles.loadResource(baseName, Locale.ENGLISH);

            // list resource keys
            Enumeration keys = bundleProp.keys();
            while (keys.hasMoreElements()) {
                String key = (String) keys.nextElement();
                String value = bundleProp.getProperty(key);
                result.add(new TranslationEntry(key, value));
            }
        } catch (Exception ex) {
            // A failure while reading keys is only logged, so the caller gets the entries gathered
            // so far, possibly none, still sorted.
            QTranslator.log.error(messages[0] + baseName, ex);
        }

        Collections.sort(result);
        return result;
    }

    /**
     * Load the translation from the file in the translation directory if it exists,
     * else from the alternative bundle.
     *
     * @return the translation properties, empty if the file cannot be read
     */
    protected Properties loadTranslationProperties() {
        Properties prop = new Properties();
        // File name is baseName, a fixed middle part, the locale suffix and the translation
        // extension; the default file below differs only in its extension.
        File file = new File(translator.translationsFile,
                baseName + "" + messages[4]+
                PropertyFiles.localeSuffix(locale) + messages[3]);
        if (file.exists()) {
            try {
                // An existing file takes priority over the bundle; if it cannot be read, an empty
                // set is returned and the bundle is not tried.
                return PropertyFiles.loadFile(file);
            } catch (Exception ex) {
                QTranslator.log.info(messages[2] + file.getName());
                return prop;
            }
        }
        try {
            // On failure prop is still the empty set created above, so every entry ends up with an
            // empty translation.
            prop = PropertyFiles.loadResource(baseName, locale);
        } catch (Exception ex) {
            QTranslator.log.info(messages[1]);
        }

        return prop;
    }

    /**
     * Load the default translation from the file in the translation directory if it exists,
     * else from the bundle of the locale or the English one.
     *
     * @return the default properties, empty if the file cannot be read
     */
    protected Properties loadDefaultProperties() {

        File file = new File(translator.translationsFile, baseName +
                "" + messages[4] + PropertyFiles.localeSuffix(locale) + messages[5]);

        if (file.exists()) {
            try {
                // As in loadTranslationProperties, a readable file wins and an unreadable one
                // gives an empty set with no bundle fallback.
                return PropertyFiles.loadFile(file);
            } catch (Exception ex) {
                QTranslator.log.info(messages[8] + file.getName());
                return new Properties();
            }
        }

        // try the bundle of the locale, then the English one
        Properties prop = new Properties();
        try {
            prop = PropertyFiles.loadResource(baseName, locale);
        } catch (Exception ex) {
            QTranslator.log.info(messages[7] + locale.getLanguage());
        }

        // An empty result, whether from a missing or failed locale bundle, falls back to the
        // English bundle; if that also fails, the set stays empty and every comment falls back to
        // the original.
        if (prop.isEmpty()) {
            try {
                prop = PropertyFiles.loadResource(baseName, Locale.ENGLISH);
            } catch (Exception ex) {
                QTranslator.log.info(messages[6]);
            }
        }

        return prop;
    }

    private static final String[] messages;

    static {
        // Ten entries filled in index order; callers rely on fixed positions for log texts, file
        // name parts and the label suffix.
        messages = new String[10];
        int i = 0;
        messages[i++] = decode(new char[]{});
        messages[i++] = decode(new char[]{});
        messages[i++] = decode(new char[]{});
        messages[i++] = decode(new char[]{});
        messages[i++] = decode(new char[]{});
        messages[i++] = decode(new char[]{});
        messages[i++] = decode(new char[]{});
        messages[i++] = decode(new char[]{});
        messages[i++] = decode(new char[]{});
        messages[i] = decode(new char[]{});
    }

    /**
     * XORs each char in place with a five-value key repeated by index and returns the interned
     * string; the passed array is changed.
     */
    private static String decode(char[] cc) {
        for (int i = 0, l; i < (l = cc.length); i++) {
            cc[i] ^= (char) (new int[]{0x54,0x65,0x38,0x01,0x79}[i % 5]);
        }
        return new String(cc).intern();
    }
}
