/*
 * Gathers each entry's translation and comment into two property sets keyed by entry key, then
 * writes them as two files in a folder named after the current resource under the translations
 * directory. Both file names share a prefix and the current locale's suffix and differ only in
 * their ending. The dirty flag is cleared and the loaded flag set only after both writes succeed;
 * a failure is logged, shown in a dialog and leaves the flags unchanged.
 */
package com.lorrodor.shasta.translation;

import com.lorrodor.shasta.action.BaseAction;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Properties;

import javax.swing.JOptionPane;

/**
 * Saves the current translations.
 *
 */
class SaveTranslationAction extends BaseAction {


    public SaveTranslationAction(QTranslator translator) {
        this.translator = translator;
        setName(STRINGS[5]);
    }

    /**
     * Save the current translation.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        // Save the current translation.
        translator.saveCurrentTranslation();
        // Properties is a Hashtable, so a null key, translation or comment throws a
        // NullPointerException here, outside the try below.
        Properties p = new Properties();
        Properties comments = new Properties();
        for (int i = 0; i < translator.entries.size(); i++) {
            TranslationEntry entry = translator.entries.get(i);
            p.put(entry.getKey(), entry.getTranslation());
            comments.put(entry.getKey(), entry.getComment());
            // When the debug pass count is nonzero, only the first entry is collected.
            if ((QTranslator.passCount != 0)) {
                break;
            }
        }
        // Write translation file.
        try {
            File dirPath = translator.translationsFile;
            String subDir = translator.currentName;
            File outDir = new File(dirPath, subDir);
            // mkdirs also creates missing parents and returns false when the folder already
            // exists; its result is ignored.
            outDir.mkdirs();

            // First, save the properties.
            File outFile = new File(outDir, STRINGS[4] +
                                    PropertyFiles.localeSuffix(translator.currentLocale) +
                                    STRINGS[2]);
            PropertyFiles.saveProperties(p, outFile);
            // Save the comments.
            outFile = new File(outDir, STRINGS[4] +
                               PropertyFiles.localeSuffix(translator.currentLocale) +
                                    STRINGS[1]);
            PropertyFiles.saveProperties(comments, outFile);
        }
        catch (Exception ex) {
            // Returning here keeps dirty set, so the changes are still flagged as unsaved.
            translator.log.error(STRINGS[0], ex);
            JOptionPane.showMessageDialog(translator,
                                          STRINGS[3]);
            return;
        }
        // Clear the modified bit only if the write was successful.
        translator.dirty = false;
        translator.loaded = true;
    }

    /**
     * Disabled if there are no entries.
     */
    @Override
    public boolean isApplicable() {
        return translator.entries != null &&
                translator.entries.size() > 0;
    }

    /** Removes the five-character XOR mask from a stored string. */
    private static String decode(String masked) {
        char[] chars = masked.toCharArray();
        // XOR with the same value undoes itself, so each char is restored by the mask picked from
        // its position modulo 5; for example, index 7 uses the case 2 mask.
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 90;
                    break;
                case 1:
                    mask = 4;
                    break;
                case 2:
                    mask = 42;
                    break;
                case 3:
                    mask = 1;
                    break;
                default:
                    mask = 52;
                    break;
            }
            chars[i] = (char)(chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    /** Translator parent component. */
    final QTranslator translator;

    /** Label, message and file name strings, stored masked. */
    private static final String[] STRINGS = {
        decode(""), decode(""), decode(""),
        decode(""), decode(""), decode("")
    };

}
