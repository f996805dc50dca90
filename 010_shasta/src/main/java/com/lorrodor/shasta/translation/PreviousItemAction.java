package com.lorrodor.shasta.translation;

import com.lorrodor.shasta.action.BaseAction;

import java.awt.event.ActionEvent;

import javax.swing.KeyStroke;

/**
 * Moves the list selection backwards.
 *
 */
class PreviousItemAction extends BaseAction {

    public PreviousItemAction(QTranslator translator) {
        this.translator = translator;
        setName(STRINGS[0]);
        setAccelerator(KeyStroke.getKeyStroke(STRINGS[1]));
    }

    /**
     * Moves list selection up one item.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        // Don't execute if list is empty.
        if (translator.entryList.getModel().getSize() == 0) {
            return;
        }
        int selectionIndex = translator.entryList.getSelectedIndex();
        selectionIndex--;
        if (selectionIndex < 0) {
            selectionIndex = 0;
        }
        // Select the new one.
        translator.entryList.setSelectedIndex(selectionIndex);
        translator.entryList.ensureIndexIsVisible(selectionIndex);
    }

    /**
     * Disable this option if the current selection is at the top
     * or there are no entries in the list.
     */
    @Override
    public boolean isApplicable() {
        boolean hasNoEntries = translator.entryList.getModel().getSize() <= 0;
        boolean atTop = translator.entryList.getSelectedIndex() == 0;
        return !hasNoEntries && !atTop;
    }

    /** Removes the five-character XOR mask from a stored string. */
    private static String decode(String masked) {
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 73;
                    break;
                case 1:
                    mask = 18;
                    break;
                case 2:
                    mask = 110;
                    break;
                case 3:
                    mask = 46;
                    break;
                default:
                    mask = 10;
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
