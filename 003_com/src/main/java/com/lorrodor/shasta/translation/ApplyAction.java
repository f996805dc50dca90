package com.lorrodor.shasta.translation;

import com.lorrodor.shasta.action.BaseAction;

import java.awt.event.ActionEvent;

import javax.swing.KeyStroke;

class ApplyAction extends BaseAction {
    private final QTranslator translator;

    public ApplyAction(QTranslator translatorFrame) {
        this.translator = translatorFrame;

        setName(strings[1]);
        setAccelerator(KeyStroke.getKeyStroke(strings[0]));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (translator.list.getModel().getSize() == 0)
            return;

        TranslationEntry selected = (TranslationEntry) translator.list.getSelectedValue();
        if (selected == null)
            return;

        selected.setState(0);
        selected.setEditedText(translator.editField.getText());
        selected.setValue(selected.getEditedText());

        translator.dirty = true;
        translator.list.invalidate();
        translator.list.repaint();

        translator.updateCounts();
    }

    @Override
    public boolean canEnable() {
        return ((translator.wordsSet != null) && (translator.wordsSet.size() > 0));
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
                chars[k] ^= "h5<7\u000e".charAt(k % 5);
            strings[i] = new String(chars).intern();
        }
    }// static

}
