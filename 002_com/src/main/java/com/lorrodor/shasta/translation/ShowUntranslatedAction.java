/*
 * Filters the shared entry list to the entries whose status is 0, the status
 * TranslationCellRenderer draws with untranslatedIcon. It builds a new model from
 * translator.entries, installs it on entryList and selects the first match. When nothing matches,
 * it calls selectTranslation(null).
 */
package com.lorrodor.shasta.translation;

import com.lorrodor.shasta.action.BaseAction;

import java.awt.event.ActionEvent;

import javax.swing.DefaultListModel;

class ShowUntranslatedAction extends BaseAction {

    final QTranslator translator;

    private static final String title;

    public ShowUntranslatedAction(QTranslator translator) {
        this.translator = translator;
        setName(title);
    }

    @Override
    public void actionPerformed(ActionEvent e) {

        // removeAll does not clear the items; setModel below replaces them.
        translator.entryList.removeAll();
        DefaultListModel listModel = new DefaultListModel();

        for (int i = 0; i < translator.entries.size(); i++) {
            TranslationEntry entry = translator.entries.get(i);
            int status = entry.getStatus();
            // Status 0 only; for example, with entries of status 0, 2 and 0 the list shows the
            // first and third.
            if (status == 0) {
                listModel.addElement(entry);
            }
        }
        translator.entryList.setModel(listModel);
        if (listModel.size() > 0) {
            translator.entryList.setSelectedIndex(0);
            translator.entryList.ensureIndexIsVisible(0);
        } else {
            // With no match the translator is told explicitly that no entry is selected.
            translator.selectTranslation(null);
        }
    }

    @Override
    public boolean isApplicable() {
        // False while entries is null or empty, keeping actionPerformed from iterating over
        // nothing loaded.
        return translator.entries != null && translator.entries.size() > 0;
    }


    static {
        title = decode(new char[]{});
    }

    private static String decode(char[] cc) {
        for (int i = 0, l; i < (l = cc.length); i++) {
            cc[i] ^= (char) (new int[]{0x41,0x03,0x76,0x30,0x0c}[i % 5]);
        }
        return new String(cc).intern();
    }
}
