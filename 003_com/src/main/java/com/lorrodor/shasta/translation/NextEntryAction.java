package com.lorrodor.shasta.translation;

import com.lorrodor.shasta.action.BaseAction;

import java.awt.event.ActionEvent;

import javax.swing.KeyStroke;

class NextEntryAction extends BaseAction {
    private final QTranslator translator;

    public NextEntryAction(QTranslator translatorFrame) {
        this.translator = translatorFrame;
        setName(strings[0]);
        setAccelerator(KeyStroke.getKeyStroke(strings[1]));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (translator.entryList.getModel().getSize() == 0) {
            return;
        }

        int nextIndex = translator.entryList.getSelectedIndex() + 1;
        if (nextIndex > translator.entryList.getModel().getSize() - 1) {
            nextIndex = translator.entryList.getModel().getSize() - 1;
        }

        translator.entryList.setSelectedIndex(nextIndex);
        translator.entryList.ensureIndexIsVisible(nextIndex);
    }

    @Override
    public boolean isApplicable() {
        boolean listNonEmpty = (translator.entryList.getModel().getSize() > 0);

        boolean atLast = (translator.entryList.getSelectedIndex() == translator.entryList.getModel().getSize() - 1);

        return listNonEmpty && !atLast;
    }

    private final static String[] strings;

    static {
        // decode the obfuscated string table
        String[] clearStrings = {
                "",
                "",
        };
        int length = clearStrings.length;
        strings = new String[length];
        for (int i = 0; i < length; i++) {
            char[] chars = clearStrings[i].toCharArray();
            int length2 = chars.length;
            for (int k = 0; k < length2; k++)
                chars[k] ^= "fQ!k\u000e".charAt(k % 5);
            strings[i] = new String(chars).intern();
        }
    }// static

}
