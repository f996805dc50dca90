package com.lorrodor.shasta.translation;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.util.TextUtils;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JMenuItem;

/**
 * Menu option and processing for a single translation.
 */
class LocaleMenuItemAction extends BaseAction {
    /** Owning translator. */
    final QTranslator translator;
    /** Selected bundle name. */
    private String baseName;
    /** Selected locale. */
    private Locale locale;

    /**
     * Construct new action.
     * @param newTranslator owning translator
     * @param newBaseName bundle base name
     * @param newLocale locale of the translation
     */
    public LocaleMenuItemAction(QTranslator newTranslator, String newBaseName,
                                Locale newLocale) {
        super();
        this.translator = newTranslator;
        setName(newLocale.getDisplayName(Locale.ENGLISH));
        this.baseName = newBaseName;
        this.locale = newLocale;
    }

    /**
     * Called when a base name, locale combination is selected.
     * @param actionEvent action that generated this event
     */
    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        translator.saveCurrentTranslation();
        if (translator.checkUpdate()) {
            if ((translator.currentName == null) ||
                    (!(translator.currentName.equals(baseName)))) {
                translator.currentName = baseName;
                translator.entries = loadEntries();
            }

            Properties translationFile = loadTranslationFile();
            Properties original = loadDefaultProperties();

            // match the translations against originals
            for (int index = 0;
                 index < translator.entries.size();
                 index++) {
                TranslationEntry entry =
                        translator.entries.
                        get(index);
                String defaultTranslation = original.getProperty(entry.getKey(),
                                                                 "");
                String translation = translationFile.getProperty(entry.getKey(),
                                                                 "");

                // store both the default and translated versions
                if (TextUtils.isEmpty(defaultTranslation)) {
                    // no default found, fall back to the entry's original text
                    defaultTranslation = entry.getOriginal();
                    translator.dirty = true;
                }
                entry.setComment(defaultTranslation);
                entry.setTranslation(translation);
            }

            translator.entryList.
                    setListData(translator.entries);
            translator.currentLocale = locale;
            translator.translationLabel.
                    setText(locale.getDisplayName(Locale.ENGLISH) +
                            strings[3]);

            int size = translator.entries.size();
            if (size > 0) {
                translator.entryList.setSelectedIndex(0);
                translator.entryList.ensureIndexIsVisible(0);
                TranslationEntry entry =
                        (TranslationEntry) (translator.entryList.
                        getSelectedValue());

                translator.selectTranslation(entry);
            }
        }
    }

    /**
     * Return a check box menu item for this locale.
     *
     * @return a check box menu item
     */
    @Override
    public JMenuItem createMenuItem() {
        return (createCheckBoxMenuItem());
    }

    /**
     * Return selected if the current selected locale is this one.
     *
     * @return whether this is the default item
     */
    @Override
    public boolean isSelectedByDefault() {
        if ((translator.currentLocale == null) || (translator.currentName == null)) {
            return false;
        }
        return ((baseName.equals(translator.currentName)) &&
                (locale.equals(translator.currentLocale)));
    }

    /**
     * Load the entries of the English bundle for this base name.
     *
     * @return sorted translation entries
     */
    protected Vector loadEntries() {
        Vector entries = new Vector();
        Properties properties;
        String item, defaultTranslation;
        TranslationEntry entry;

        try {
            // load the English bundle
            properties = PropertiesFiles.loadBundle(this.baseName,
                                                    Locale.ENGLISH);

            for (Enumeration e = properties.keys(); e.hasMoreElements(); ) {
                item = (String) (e.nextElement());
                defaultTranslation = properties.getProperty(item);

                entry = new TranslationEntry(item, defaultTranslation);
                entries.add(entry);
            }
        }
        catch (Exception e) {
            QTranslator.log.error(strings[4] +
                                     this.baseName, e);
        }
        Collections.sort(entries);  // put list in order

        return entries;
    }

    /**
     * Load the saved translation file for this base name and locale.
     *
     * @return a properties object
     */
    protected Properties loadTranslationFile() {
        // current file, as it may contain a translation
        File browsingFile = new File(translator.translationsFile,
                                     baseName + strings[2] +
                                     PropertiesFiles.localeSuffix(locale) +
                                     strings[1]);
        Properties properties = new Properties();
        boolean punt;  // true stops processing

        punt = false;
        try {   // this may fail...
            properties = PropertiesFiles.loadFile(browsingFile);
        }
        catch (Exception ex) {
            // that's ok, maybe no translation saved
            punt = true;
        }
        if (punt) {
            QTranslator.log.info(strings[0] +
                                    browsingFile.getName());
        }

        return properties;
    }

    /**
     * Load a default properties file from the translated file directory,
     * falling back to the English bundle.
     *
     * @return a properties object
     */
    protected Properties loadDefaultProperties() {
        boolean punt;  // true stops processing
        File browsingFile = new File(translator.translationsFile,
                                     baseName + strings[2] +
                                     PropertiesFiles.localeSuffix(locale) +
                                     strings[7]);
        Properties properties = new Properties();

        if (browsingFile.exists()) {   // there is a default
            punt = false;
            try {   // this may fail...
                properties = PropertiesFiles.loadFile(browsingFile);

                return properties;
            }
            catch (Exception ex) {
                punt = true;
            }
            if (punt) {
                QTranslator.log.info(strings[6] +
                                        browsingFile.getName());
                return properties;
            }
        }
        try {   // fall back to the English bundle
            properties = PropertiesFiles.loadBundle(baseName, Locale.ENGLISH);
        }
        catch (Exception ex) {
            QTranslator.log.info(strings[5]);   // log and punt
        }

        return properties;
    }

    /** Labels and default labels. */
    private static final String[] strings = {
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
    };

    /**
     * Unmask a stored string; strings are kept XOR-masked with a five-value key.
     *
     * @param encoded masked text
     * @return plain text
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 68;
                    break;
                case 1:
                    key = 33;
                    break;
                case 2:
                    key = 97;
                    break;
                case 3:
                    key = 41;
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
