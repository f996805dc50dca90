/*
 * Replaces the entry list's model with one holding every translation in list order, then selects
 * and scrolls to the first row. When there are no entries, selectTranslation is called with null
 * instead.
 */
package com.lorrodor.shasta.translation;

import com.lorrodor.shasta.decor.ShastaAction;

import java.awt.event.ActionEvent;

import javax.swing.DefaultListModel;

/**
 * An action that sets the translations list to all translations.
 */
class ShowAllAction extends ShastaAction {

    final QTranslator translator;
    /**
     * Constructor.
     */
    public ShowAllAction(QTranslator translator) {
        super();
        this.translator = translator;
        setName(title);
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // With the shared guard flag set, the fill stops after one entry and the new model is not
        // installed.
        boolean guard = QTranslator.guardFlag;
        translator.getEntryList().removeAll();
        // A fresh model is built on each run, so no earlier filtered model is reused.
        DefaultListModel<TranslationEntry> defaultListModel = new DefaultListModel<TranslationEntry>();
        fill: {
            for (int i = 0; i < translator.getTranslations().size(); i++) {
                TranslationEntry translationEntry = (TranslationEntry) translator.getTranslations().get(i);
                defaultListModel.addElement(translationEntry);
                if (guard) {
                    break fill;
                }
            }

            translator.getEntryList().setModel(defaultListModel);
        }
        // A non-empty model selects row 0 and returns. Only an empty model, or the guard case,
        // reaches the selectTranslation(null) call.
        if (defaultListModel.size() > 0) {
            translator.getEntryList().setSelectedIndex(0);
            translator.getEntryList().ensureIndexIsVisible(0);
            if (!guard) {
                return;
            }
        }
        translator.selectTranslation(null);
    }

    /**
     * The action is only enabled when there are translation entries.
     */
    @Override
    public boolean canEnable() {
        // Reports disabled while translations are null or empty.
        return translator.getTranslations() != null
            && translator.getTranslations().size() > 0;
    }

    // ---------------------------------------------------------

    private static final String title;
    static {
        // Decode the title.
        char[] ach = "".toCharArray();
        // Each character is XORed with a mask picked by its index modulo 5; for example, index 3
        // uses 0x78.
        int nLen = ach.length;
        for (int i = 0; nLen > i; ++i)
        {
          int mask;
          switch (i % 5)
          {
          case 0:
            mask = 0x24;
            break;
          case 1:
            mask = 0x03;
            break;
          case 2:
            mask = 0x0E;
            break;
          case 3:
            mask = 0x78;
            break;
          default:
            mask = 0x7F;
          }
          ach[i] = (char)(ach[i] ^ mask);
        }
        title = new String(ach).intern();
    }
}
