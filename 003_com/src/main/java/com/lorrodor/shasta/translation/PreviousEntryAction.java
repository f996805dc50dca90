package com.lorrodor.shasta.translation;

import com.lorrodor.shasta.action.BaseAction;

import java.awt.event.ActionEvent;

import javax.swing.KeyStroke;

class PreviousEntryAction extends BaseAction {
    private final QTranslator translator;

    public PreviousEntryAction(QTranslator translatorFrame) {
        this.translator = translatorFrame;
        setName(strings[1]);
        setAccelerator(KeyStroke.getKeyStroke(strings[0]));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (translator.entryList.getModel().getSize() == 0)
            return;

        int prevIndex = translator.entryList.getSelectedIndex() - 1;
        if (prevIndex < 0)
            prevIndex = 0;

        translator.entryList.setSelectedIndex(prevIndex);
        translator.entryList.ensureIndexIsVisible(prevIndex);
    }

    @Override
    public boolean isApplicable() {
        boolean listNonEmpty = (translator.entryList.getModel().getSize() > 0);

        boolean atFirst = (translator.entryList.getSelectedIndex() == 0);

        return listNonEmpty && !atFirst;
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
                chars[k] ^= "pFm\u000f3".charAt(k % 5);
            strings[i] = new String(chars).intern();
        }
    }// static

}
