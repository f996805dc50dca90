/*
 * Swing action that selects the last row of the translator's entry list and scrolls it into view.
 * It is applicable only while the list is non-empty and its last row is not already selected.
 */
package com.lorrodor.shasta.translation;

import com.lorrodor.shasta.action.BaseAction;

import java.awt.event.ActionEvent;

import javax.swing.KeyStroke;

class LastEntryAction extends BaseAction {
    private final QTranslator translator;

    public LastEntryAction(QTranslator translatorFrame) {
        this.translator = translatorFrame;
        setName(strings[1]);
        setAccelerator(KeyStroke.getKeyStroke(strings[0]));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (translator.entryList.getModel().getSize() == 0)
            return;

        // The last valid index is size minus one, so 5 rows give index 4; the empty-list guard
        // above keeps this from becoming -1.
        int lastIndex = translator.entryList.getModel().getSize() - 1;
        translator.entryList.setSelectedIndex(lastIndex);
        translator.entryList.ensureIndexIsVisible(lastIndex);
    }

    @Override
    public boolean isApplicable() {
        boolean listNonEmpty = (translator.entryList.getModel().getSize() > 0);

        // An empty selection gives -1, which equals size minus one only when size is 0, and
        // listNonEmpty already rules that case out.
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
        // Built at class load with this class's own key; unlike FirstEntryAction, the constructor
        // takes the name from index 1 and the accelerator from index 0.
        for (int i = 0; i < length; i++) {
            char[] chars = clearStrings[i].toCharArray();
            int length2 = chars.length;
            for (int k = 0; k < length2; k++)
                chars[k] ^= "\u0011D{cc".charAt(k % 5);
            strings[i] = new String(chars).intern();
        }
    }// static

}
