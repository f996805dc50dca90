/*
 * Filters the entry list to entries whose status code is 1, the translated status, and selects the
 * first match. When there is none, selectTranslation is called with null. Like the fuzzy filter,
 * it uses the translator's entries and entryList fields directly, and its guard comes from
 * LoggerFactory.stopFlag.
 */
package com.lorrodor.shasta.translation;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.action.BaseAction;

import java.awt.event.ActionEvent;

import javax.swing.DefaultListModel;

/**
 * An action that sets the translations list to only those entries that have
 * been translated.
 */
class ShowTranslatedAction extends BaseAction {

    final QTranslator translator;
    /**
     * Constructor.
     */
    public ShowTranslatedAction(QTranslator translator) {
        super();
        this.translator = translator;
        setName(title);
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // When stopFlag is non-zero, the loop stops at the first entry, the new model is not
        // installed, and j is that entry's status rather than a count.
        boolean guard = (LoggerFactory.stopFlag != 0);
        translator.entryList.removeAll();
        DefaultListModel<TranslationEntry> defaultListModel = new DefaultListModel<TranslationEntry>();
        int j;
        fill: {
            for (int i = 0; i < translator.entries.size(); i++) {
                TranslationEntry translationEntry = translator.entries.get(i);
                j = translationEntry.getStatus();
                if (guard) {
                    break fill;
                }
                // Only status 1 passes; entries with status 0 or 2 are left out of the new model.
                if (j == 1) {
                    defaultListModel.addElement(translationEntry);
                }
            }

            translator.entryList.setModel(defaultListModel);
            // j now counts matches; for example, zero translated entries give 0, and control falls
            // through to selectTranslation(null).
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

    /**
     * This action is only enabled if there are translation entries.
     */
    @Override
    public boolean isApplicable() {
        // Not applicable while entries are null or empty, which also keeps the loop from reading a
        // null list.
        return translator.entries != null
            && translator.entries.size() > 0;
    }

    // ----------------------------------------------------------
    private static final String title;
    static {
        // Decode the title.
        char[] ach = "".toCharArray();
        // Each character is XORed with a mask chosen by its index modulo 5; for example, index 2
        // uses 0x63.
        int nLen = ach.length;
        for (int i = 0; nLen > i; ++i)
        {
          int mask;
          switch (i % 5)
          {
          case 0:
            mask = 0x3F;
            break;
          case 1:
            mask = 0x10;
            break;
          case 2:
            mask = 0x63;
            break;
          case 3:
            mask = 0x2A;
            break;
          default:
            mask = 0x7E;
          }
          ach[i] = (char)(ach[i] ^ mask);
        }
        title = new String(ach).intern();
    }
}
