/*
 * Action that moves the entry list's selection one step back, stopping at the first entry, and
 * scrolls it into view. It applies while the list has entries and the first one is not selected.
 * Its name and accelerator come from a two-slot string table built when the class loads.
 */
package com.lorrodor.shasta.translation;

import java.awt.event.ActionEvent;

import javax.swing.KeyStroke;

import com.lorrodor.shasta.action.BaseAction;

class SelectPreviousAction extends BaseAction {
    private static final String[] strings;
    final QTranslator translator;

    static {
        // Decodes the XOR-encoded string table
        String[] table = new String[2];
        String[] target = table;
        int index = 0;
        String encoded = "";
        // The first pass (state -1) fills slot 0 and points at slot 1; the second pass (state 0)
        // fills slot 1 and exits.
        int state = -1;
        while (true) {
            int current = state;
            char[] chars = encoded.toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int key;
                switch (j % 5) {
                    case 0:
                        key = 109;
                        break;
                    case 1:
                        key = 107;
                        break;
                    case 2:
                        key = 108;
                        break;
                    case 3:
                        key = 45;
                        break;
                    default:
                        key = 112;
                        break;
                }
                chars[j] = (char) (chars[j] ^ key);
            }
            String decoded = new String(chars).intern();
            switch (current) {
                case 0:
                    target[index] = decoded;
                    break;
                default:
                    target[index] = decoded;
                    target = table;
                    index = 1;
                    encoded = "";
                    state = 0;
                    continue;
            }
            break;
        }
        strings = table;
    }

    public SelectPreviousAction(QTranslator translator) {
        this.translator = translator;
        this.setName(strings[0]);
        this.setAccelerator(KeyStroke.getKeyStroke(strings[1]));
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        if (this.translator.entryList.getModel().getSize() == 0) {
            return;
        }
        int selectedIndex = this.translator.entryList.getSelectedIndex();
        --selectedIndex;
        // With no selection the index is -1 and becomes -2, so the clamp selects entry 0. From
        // entry 0 it stays at 0.
        if (selectedIndex < 0) {
            selectedIndex = 0;
        }
        this.translator.entryList.setSelectedIndex(selectedIndex);
        this.translator.entryList.ensureIndexIsVisible(selectedIndex);
    }

    @Override
    public boolean isApplicable() {
        final int hasEntries = (this.translator.entryList.getModel().getSize() > 0) ? 1 : 0;
        // Only index 0 disables the action, so with nothing selected (-1) it stays enabled and
        // moves to entry 0.
        final int firstSelected = (this.translator.entryList.getSelectedIndex() == 0) ? 1 : 0;
        return hasEntries != 0 && firstSelected == 0;
    }
}
