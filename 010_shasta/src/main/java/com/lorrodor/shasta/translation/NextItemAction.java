package com.lorrodor.shasta.translation;

import com.lorrodor.shasta.action2.QAction;

import java.awt.event.ActionEvent;

import javax.swing.KeyStroke;

/**
 * Moves the list selection forward.
 *
 */
class NextItemAction extends QAction {

    public NextItemAction(QTranslator translator) {
        this.translator = translator;
        setLabel(STRINGS[0]);
        setAccelerator(KeyStroke.getKeyStroke(STRINGS[1]));
    }

    /**
     * Moves list selection down one item.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        // Don't execute if list is empty.
        if (translator.entryView.getModel().getSize() == 0) {
            return;
        }
        int selectionIndex = translator.entryView.getSelectedIndex();
        selectionIndex += 1;
        if (selectionIndex > (translator.entryView.getModel().getSize() - 1)) {
            selectionIndex = translator.entryView.getModel().getSize() - 1;
        }
        // Select the new one.
        translator.entryView.setSelectedIndex(selectionIndex);
        translator.entryView.ensureIndexIsVisible(selectionIndex);
    }

    /**
     * Disable this option if the current selection is at the bottom
     * or there are no entries in the list.
     */
    @Override
    public boolean shouldBeEnabled() {
        boolean hasNoEntries = translator.entryView.getModel().getSize() <= 0;
        boolean atBottom = translator.entryView.getSelectedIndex() ==
                (translator.entryView.getModel().getSize() - 1);
        return !hasNoEntries && !atBottom;
    }

    /** Removes the five-character XOR mask from a stored string. */
    private static String decode(String masked) {
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 59;
                    break;
                case 1:
                    mask = 122;
                    break;
                case 2:
                    mask = 117;
                    break;
                case 3:
                    mask = 38;
                    break;
                default:
                    mask = 79;
                    break;
            }
            chars[i] = (char)(chars[i] ^ mask);
        }
        return new String(chars).intern();
    }


    /** Translator parent component. */
    final QTranslator translator;

    /** Label and accelerator strings, stored masked. */
    private static final String[] STRINGS = {
        decode(""), decode("")
    };

}
