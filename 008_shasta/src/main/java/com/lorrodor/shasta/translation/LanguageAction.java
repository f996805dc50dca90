/*
 * Switches the translator to one language for one resource base name. It reloads the English entry
 * set when the base name changes, then fills each entry's comment from reference text and its
 * translation from a translations file for the chosen locale. Both are looked up first in the
 * translator's base directory and then through TranslationFiles fallbacks; failures are logged and
 * yield empty properties. After the fill, the list shows the entries, the locale and its label are
 * updated, and the first row is selected. As a check-box menu item, the action shows as checked
 * when its base name and locale match the translator's.
 */
package com.lorrodor.shasta.translation;

import com.lorrodor.shasta.decor.ShastaAction;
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
 * An action that switches to a different supported language.
 */
class LanguageAction extends ShastaAction {

    /**
     * Compared with the translator's base name to decide whether the entry set must be reloaded.
     */
    private String fileBase;
    private Locale locale;

    final QTranslator translator;
    /**
     * Constructor.
     *
     * @param fileBase the base name of the language resource files
     * @param locale the locale for the language file
     */
    public LanguageAction(QTranslator translator, String fileBase, Locale locale) {
        super();
        this.translator = translator;
        // The name is the locale's display name in English, whatever the default locale is; for
        // example, Locale.FRENCH gives French and Locale.CANADA_FRENCH gives French (Canada).
        setName(locale.getDisplayName(Locale.ENGLISH));
        this.fileBase = fileBase;
        this.locale = locale;
    }

    /**
     * Switch to the selected language.
     */
    @Override
    public void actionPerformed(ActionEvent event) {
        // When the shared guard flag is set, only the first entry is examined, and the list,
        // locale and label are left as they were.
        boolean guard = QTranslator.guardFlag;
        translator.saveCurrentTranslation();
        // The current editor text is saved first. A false result from checkUpdate then stops the
        // switch before the base name or the entries change.
        if (!translator.checkUpdate()) {
            return;
        }

        // Entries are reloaded only when the base name differs. Switching locales within the same
        // base keeps the same entry objects and only rewrites their comment and translation.
        if (translator.getFileBase() == null
                || !translator.getFileBase().equals(fileBase)) {
            translator.setFileBase(fileBase);
            translator.setTranslations(loadEntries());
        }
        
        Properties translations = loadTranslations();
        Properties reference = loadReference();
        
        // Copy translations from the properties file to the translations list.
        int count;
        copy: {
            for (int i = 0; i < translator.getTranslations().size(); i++) {
                TranslationEntry translationEntry = (TranslationEntry) translator.getTranslations().get(i);
                // Keys missing from either file give an empty string rather than null.
                String comment = reference.getProperty(translationEntry.getKey(), "");
                String translation = translations.getProperty(translationEntry.getKey(), "");
                boolean missing = StringUtils2.isEmptyOrNull(comment);
                if (guard) {
                    count = missing ? 1 : 0;
                    break copy;
                }
                if (missing) {
                    // An entry with no reference text falls back to its English text, and the
                    // translator is marked modified.
                    translationEntry.setComment(translationEntry.getEnglishText());
                    translator.setModified(true);
                    if (guard) {
                        translationEntry.setComment(comment);
                    }
                } else {
                    translationEntry.setComment(comment);
                }
                // Every entry's translation is overwritten, so a key missing from the translations
                // file clears it to empty.
                translationEntry.setTranslation(translation);
            }

            translator.getEntryList().setListData(translator.getTranslations());
            translator.setCurrentLocale(locale);
            translator.getLocaleLabel().setText(locale.getDisplayName(Locale.ENGLISH) + strings77[8]);
            // count is the number of entries, so an empty entry set leaves nothing selected.
            count = translator.getTranslations().size();
        }
        if (count > 0) {
            // Row 0 is selected and passed to selectTranslation after the list data and locale are
            // in place.
            translator.getEntryList().setSelectedIndex(0);
            translator.getEntryList().ensureIndexIsVisible(0);
            TranslationEntry selected = (TranslationEntry) translator.getEntryList().getSelectedValue();
            translator.selectTranslation(selected);
        }
    }

    @Override
    public JMenuItem createMenuItem() {
        // A check-box item lets the menu mark the active language through isDefaultSelected.
        return createCheckBoxMenuItem();
    }

    @Override
    public boolean isDefaultSelected() {
        // Returns false until the translator has both a locale and a base name.
        if (translator.getCurrentLocale() == null || translator.getFileBase() == null) {
            return false;
        } else {
            return fileBase.equals(translator.getFileBase())
                && locale.equals(translator.getCurrentLocale());
        }
    }

    /**
     * Load translation entries from a properties file.
     */
    protected Vector loadEntries() {
        // With the guard flag set, the vector is returned right after its first entry, without
        // sorting.
        boolean guard = QTranslator.guardFlag;

        Vector vector = new Vector();
        try {
            // Keys and values come from the English resource, and each pair becomes one entry.
            Properties properties = TranslationFiles.loadLocalized(fileBase, Locale.ENGLISH);
            Enumeration enumeration = properties.keys();
            while (enumeration.hasMoreElements()) {
                String key = (String) enumeration.nextElement();
                String value = properties.getProperty(key);
                vector.add(new TranslationEntry(key, value));
                if (guard) {
                    return vector;
                }
            }
        } catch (Exception exception) {
            // On a load failure the error is logged, and whatever entries were gathered, possibly
            // none, are still sorted and returned.
            QTranslator.getLogger().error(strings77[9]
                    + fileBase,
                    exception);
        }
        // Collections.sort requires the entries to be mutually comparable; the sorted order
        // becomes the list order.
        Collections.sort(vector);
        return vector;
    }

    /**
     * Load the set of existing translations.
     */
    protected Properties loadTranslations() {

        // Check for translations in the application directory.
        Properties properties = new Properties();
        // The name joins the base name, a table string, the locale suffix from TranslationFiles
        // and a final table string. Only that final part differs from the name built in
        // loadReference.
        File file = new File(translator.getBaseDirectory(),
                fileBase
                + ""
                + strings77[0]
                + TranslationFiles.localeSuffix(locale)
                + strings77[5]);
        if (file.exists()) {
            try {
                properties = TranslationFiles.loadFile(file);
                // A local file that loads is returned at once, and no fallback is tried.
                return properties;
            } catch (Exception exception) {
                QTranslator.getLogger().info(strings77[7] + file.getName());
                // If the local file fails to load, empty properties are returned unless the guard
                // flag is set; in that case the alternate load runs.
                if (!QTranslator.guardFlag) {
                    return properties;
                }
            }
        }

        // Use alternate translation load methods if necessary.
        try {
            // Reached when no local file exists. If this load throws, the empty properties are
            // returned.
            properties = TranslationFiles.loadAlternate(fileBase, locale);
        } catch (Exception exception) {
            QTranslator.getLogger().info(strings77[6]);
        }
        return properties;
    }

    /**
     * Load comment text from the reference language.
     */
    protected Properties loadReference() {

        // Try to load reference text from the application's directory.
        File file = new File(translator.getBaseDirectory(),
                fileBase
                + ""
                + strings77[0]
                + TranslationFiles.localeSuffix(locale)
                + strings77[4]);
        Properties properties = new Properties();
        if (file.exists()) {
            try {
                properties = TranslationFiles.loadFile(file);
                return properties;
            } catch (Exception exception) {
                QTranslator.getLogger().info(strings77[1] + file.getName());
                // As in loadTranslations, a failed local load returns empty properties unless the
                // guard flag is set.
                if (!QTranslator.guardFlag) {
                    return properties;
                }
            }
        }

        // Check for a reference file with the same language.
        try {
            // If this throws, properties stays empty, and that triggers the English fallback
            // below.
            properties = TranslationFiles.loadLocalized(fileBase, locale);
        } catch (Exception exception) {
            QTranslator.getLogger().info(strings77[3] + locale.getLanguage());
        }

        // If none is found, load the reference file for standard English.
        if (properties.isEmpty()) {
            // The English reference is used whenever the locale lookup produced no keys, whether
            // it failed or found nothing.
            try {
                properties = TranslationFiles.loadLocalized(fileBase, Locale.ENGLISH);
            } catch (Exception exception) {
                QTranslator.getLogger().info(strings77[2]);
            }
        }
        return properties;
    }

    // ----------------------------------------------------------
    private static final String[] strings77;
    static {
        // Decode the string table.
        String[] encoded = {"", "", "", "", "", "", "", "", "", ""};
        // Uses the same index-modulo-5 scheme with different masks; for example, index 6 uses
        // 0x65. Decoding keeps each string's length.
        String[] strings = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] ach = encoded[n].toCharArray();
            int nLen = ach.length;
            for (int i = 0; nLen > i; ++i)
            {
              int mask;
              switch (i % 5)
              {
              case 0:
                mask = 0x13;
                break;
              case 1:
                mask = 0x65;
                break;
              case 2:
                mask = 0x23;
                break;
              case 3:
                mask = 0x59;
                break;
              default:
                mask = 0x1F;
              }
              ach[i] = (char)(ach[i] ^ mask);
            }
            strings[n] = new String(ach).intern();
        }
        strings77 = strings;
    }
}
