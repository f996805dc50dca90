/*
 * Filters the entry list to entries whose status code is 2, the fuzzy status in this file's
 * comments, then selects the first one. When none match, selectTranslation is called with null. It
 * reads the translator's entries and entryList fields directly rather than through getters.
 */
package com.lorrodor.shasta.translation;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.action.BaseAction;

import java.awt.event.ActionEvent;

import javax.swing.DefaultListModel;

/**
 * An action that sets the translations list to only those entries that have
 * the "fuzzy" status.
 */
class ShowFuzzyAction extends BaseAction {

    final QTranslator translator;
    /**
     * Constructor.
     */
    public ShowFuzzyAction(QTranslator translator) {
        super();
        this.translator = translator;
        setName(title);
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // Here the guard is LoggerFactory.stopFlag being non-zero. When it is set, the loop stops
        // at the first entry, the new model is not installed, and j holds that entry's status.
        boolean guard = (LoggerFactory.stopFlag != 0);
        translator.entryList.removeAll();
        DefaultListModel<TranslationEntry> defaultListModel = new DefaultListModel<TranslationEntry>();
        int j;
        fill: {
            for (int i = 0; i < translator.entries.size(); i++) {
                TranslationEntry translationEntry = translator.entries.get(i);
                // Status codes used in this package: 0 untranslated, 1 translated, 2 fuzzy,
                // matching the icons the cell renderer assigns.
                j = translationEntry.getStatus();
                if (guard) {
                    break fill;
                }
                if (j == 2) {
                    defaultListModel.addElement(translationEntry);
                }
            }

            translator.entryList.setModel(defaultListModel);
            // j is reused as the match count; for example, three fuzzy entries give 3, so row 0 is
            // selected.
            j = defaultListModel.size();
        }
        if (j > 0) {
            translator.entryList.setSelectedIndex(0);
            translator.entryList.ensureIndexIsVisible(0);
            if (!guard) {
                return;
            }
        }
        translator.selectTranslation(null);
    }

    @Override
    public boolean isApplicable() {
        // Not applicable while entries are null or empty.
        return translator.entries != null
            && translator.entries.size() > 0;
    }

    // ---------------------------------------------------------
    private static final String title;
    static {
        // Decode the title.
        char[] ach = "".toCharArray();
        // Each character is XORed with the mask for its index modulo 5; for example, index 5 wraps
        // back to 0x0B.
        int nLen = ach.length;
        for (int i = 0; nLen > i; ++i)
        {
          int mask;
          switch (i % 5)
          {
          case 0:
            mask = 0x0B;
            break;
          case 1:
            mask = 0x7D;
            break;
          case 2:
            mask = 0x42;
            break;
          case 3:
            mask = 0x5E;
            break;
          default:
            mask = 0x40;
          }
          ach[i] = (char)(ach[i] ^ mask);
        }
        title = new String(ach).intern();
    }
}
