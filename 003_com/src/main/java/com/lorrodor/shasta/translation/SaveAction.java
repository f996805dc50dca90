package com.lorrodor.shasta.translation;

import com.lorrodor.shasta.action.BaseAction;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Properties;

import javax.swing.JOptionPane;

class SaveAction extends BaseAction {
    private final QTranslator translator;

    public SaveAction(QTranslator translatorFrame) {
        this.translator = translatorFrame;
        setName(strings[0]);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        translator.saveCurrentTranslation();

        Properties translations = new Properties();
        Properties defaultTranslations = new Properties();
        for (int i = 0; i < translator.entries.size(); i++) {
            TranslationEntry entry = translator.entries.get(i);

            translations.put(entry.getKey(), entry.getTranslation());
            defaultTranslations.put(entry.getKey(), entry.getComment());
        }
        try {
            File localeFolder = translator.translationsFile;
            localeFolder.mkdirs();
            File trFile = new File(localeFolder, strings[1] + PropertiesFiles.localeSuffix(translator.currentLocale) + strings[3]);
            PropertiesFiles.saveProperties(translations, trFile);
            File orgTrFile = new File(localeFolder, strings[1] + PropertiesFiles.localeSuffix(translator.currentLocale) + strings[2]);
            PropertiesFiles.saveProperties(defaultTranslations, orgTrFile);
        } catch (Exception ex) {
            QTranslator.log.error(strings[5], ex);
            JOptionPane.showMessageDialog(translator, strings[4]);
            return;
        }
        translator.dirty = false;
        translator.loaded = true;
    }

    @Override
    public boolean isApplicable() {
        return ((translator.entries != null) && (translator.entries.size() > 0));
    }

    private final static String[] strings;

    static {
        // decode the obfuscated string table
        String[] clearStrings = {
                "",
                "",
                "",
                "",
                "",
                "",
        };
        int length = clearStrings.length;
        strings = new String[length];
        for (int i = 0; i < length; i++) {
            char[] chars = clearStrings[i].toCharArray();
            int length2 = chars.length;
            for (int k = 0; k < length2; k++)
                chars[k] ^= "'W\u0017T\u000f".charAt(k % 5);
            strings[i] = new String(chars).intern();
        }
    }// static

}
