/*
 * Filters the shared entry list to the entries whose status is 2, the status
 * TranslationCellRenderer draws with translatedIcon. It builds a new list model from
 * translator.entries, installs it on the entry list and selects the first match. When nothing
 * matches, it calls selectTranslation with null instead.
 */
package com.lorrodor.shasta.translation;

import com.lorrodor.shasta.action.BaseAction;

import java.awt.event.ActionEvent;

import javax.swing.DefaultListModel;

class ShowAddedAction extends BaseAction {

    final QTranslator translator;

    private static final String title;

    public ShowAddedAction(QTranslator translator) {
        this.translator = translator;
        setName(title);
    }

    @Override
    public void actionPerformed(ActionEvent e) {

        // removeAll only drops child components; the displayed items are replaced by the setModel
        // call below.
        translator.entryList.removeAll();
        DefaultListModel listModel = new DefaultListModel();

        for (int i = 0; i < translator.entries.size(); i++) {
            TranslationEntry entry = translator.entries.get(i);
            int status = entry.getStatus();
            // Status 2 is the only value kept; entries with status 0 or 1 are skipped.
            if (status == 2) {
                listModel.addElement(entry);
            }
        }
        translator.entryList.setModel(listModel);
        if (listModel.size() > 0) {
            translator.entryList.setSelectedIndex(0);
            translator.entryList.ensureIndexIsVisible(0);
        } else {
            // No match leaves nothing to select, so the translator is told explicitly that no
            // entry is chosen.
            translator.selectTranslation(null);
        }
    }

    @Override
    public boolean isApplicable() {
        // Disabled until entries exist, which keeps actionPerformed from looping over a null
        // vector.
        return translator.entries != null && translator.entries.size() > 0;
    }

    static {
        title = decode(new char[]{});
    }

    private static String decode(char[] cc) {
        for (int i = 0, l; i < (l = cc.length); i++) {
            cc[i] ^= (char) (new int[]{0x72,0x68,0x1e,0x77,0x36}[i % 5]);
        }
        return new String(cc).intern();
    }
}
