/*
 * Filters the entry list to entries whose status code is 0, the untranslated status, and selects
 * the first match. When there is none, selectTranslation is called with null. Unlike the fuzzy and
 * translated filters, it reads entries through the translator's getters and uses
 * QTranslator.guardFlag as its guard.
 */
package com.lorrodor.shasta.translation;

import com.lorrodor.shasta.decor.ShastaAction;

import java.awt.event.ActionEvent;

import javax.swing.DefaultListModel;

/**
 * An action that sets the translations list to only those entries that have
 * not been translated.
 */
class ShowUntranslatedAction extends ShastaAction {

    final QTranslator translator;

    /**
     * Constructor.
     */
    public ShowUntranslatedAction(QTranslator translator) {
        super();
        this.translator = translator;
        setName(title);
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // With the guard flag set, the loop ends at the first entry, the new model is not
        // installed, and j holds that entry's status.
        boolean guard = QTranslator.guardFlag;
        translator.getEntryList().removeAll();
        DefaultListModel<TranslationEntry> defaultListModel = new DefaultListModel<TranslationEntry>();
        int j;
        fill: {
            for (int i = 0; i < translator.getTranslations().size(); i++) {
                TranslationEntry translationEntry = (TranslationEntry) translator.getTranslations().get(i);
                j = translationEntry.getStatus();
                if (guard) {
                    break fill;
                }
                // Only status 0 passes; translated (1) and fuzzy (2) entries are left out.
                if (j == 0) {
                    defaultListModel.addElement(translationEntry);
                }
            }

            translator.getEntryList().setModel(defaultListModel);
            // j becomes the match count; for example, two untranslated entries give 2, so row 0 is
            // selected and the method returns.
            j = defaultListModel.size();
        }
        if (j > 0) {
            translator.getEntryList().setSelectedIndex(0);
            translator.getEntryList().ensureIndexIsVisible(0);
            if (!guard) {
                return;
            }
        }
        translator.selectTranslation(null);
    }

    @Override
    public boolean canEnable() {
        // Reports disabled while translations are null or empty.
        return translator.getTranslations() != null
            && translator.getTranslations().size() > 0;
    }

    // ----------------------------------------------------------
    private static final String title;
    static {
        // Decode the title.
        char[] ach = "".toCharArray();
        // Each character is XORed with the mask for its index modulo 5; for example, index 1 uses
        // 0x0D.
        int nLen = ach.length;
        for (int i = 0; nLen > i; ++i)
        {
          int mask;
          switch (i % 5)
          {
          case 0:
            mask = 0x29;
            break;
          case 1:
            mask = 0x0D;
            break;
          case 2:
            mask = 0x1A;
            break;
          case 3:
            mask = 0x42;
            break;
          default:
            mask = 0x58;
          }
          ach[i] = (char)(ach[i] ^ mask);
        }
        title = new String(ach).intern();
    }
}
