package com.lorrodor.shasta.translation;

import com.lorrodor.shasta.action2.QAction;

import java.awt.event.ActionEvent;

import javax.swing.DefaultListModel;

/**
 * Shows all items in list, both translated and not.
 *
 */
class ShowAllAction extends QAction {

    public ShowAllAction(QTranslator translator) {
        this.translator = translator;
        setLabel(label);
    }

    /**
     * Show all items in list, both translated and not.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        boolean debug = QTranslator.debugFlag;
        translator.entryView.removeAll();
        DefaultListModel showAllModel = new DefaultListModel();
        for (int i = 0; i < translator.entryList.size(); i++) {
            showAllModel.addElement(
                    (TranslationEntry)translator.entryList.get(i));
            if (debug) {
                break;
            }
        }
        translator.entryView.setModel(showAllModel);
        // Highlight the first entry.
        if (showAllModel.size() > 0) {
            translator.entryView.setSelectedIndex(0);
            translator.entryView.ensureIndexIsVisible(0);
        }
        else {
            translator.selectTranslation(null);
        }
    }

    /**
     * Enabled only if there are entries in the list.
     */
    @Override
    public boolean shouldBeEnabled() {
        return translator.entryList != null &&
                translator.entryList.size() > 0;
    }

    /** Removes the five-character XOR mask from a stored string. */
    private static String decode(String masked) {
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 55;
                    break;
                case 1:
                    mask = 88;
                    break;
                case 2:
                    mask = 126;
                    break;
                case 3:
                    mask = 88;
                    break;
                default:
                    mask = 19;
                    break;
            }
            chars[i] = (char)(chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    /** Translator parent component. */
    final QTranslator translator;

    /** Localized label for action. */
    private static final String label = decode("");

}
