package com.lorrodor.shasta.translation;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Shows the entry chosen in the translator's entry list.
 */
final class TranslationSelectionListener implements ListSelectionListener {

    final QTranslator translator;

    TranslationSelectionListener(QTranslator translator) {
        this.translator = translator;
    }

    public void valueChanged(ListSelectionEvent e) {
        if (e.getValueIsAdjusting()) {
            return;
        }
        translator.selectTranslation((TranslationEntry) translator.entryList.getSelectedValue());
    }
}
