/*
 * An action that moves the selection in the translator's translList to the first item and scrolls
 * that item into view. shouldBeEnabled enables the action only while the list has items and the
 * first item is not already selected. The accelerator and the label come from a two-entry string
 * table decoded when the class loads.
 */
package com.lorrodor.shasta.translation;

import java.awt.event.ActionEvent;

import javax.swing.KeyStroke;

import com.lorrodor.shasta.action2.QAction;

class FirstItemAction extends QAction {

    final QTranslator translator;

    /**
     * Unlike in ApplyAction, index 0 holds the accelerator text and index 1 holds the label.
     */
    private static final String[] strings;

    static {
        // The accelerator and label are stored XOR-encoded with a five-value key.
        String[] dest = { "", "" };
        for (int n = 0; n < dest.length; n++) {
            char[] local = dest[n].toCharArray();
            for (int index = 0; local.length > index; index++) {
                int key;
                switch (index % 5) {
                case 0:
                    key = 27;
                    break;
                case 1:
                    key = 28;
                    break;
                case 2:
                    key = 126;
                    break;
                case 3:
                    key = 65;
                    break;
                default:
                    key = 27;
                    break;
                }
                local[index] = (char) (local[index] ^ key);
            }
            dest[n] = new String(local).intern();
        }
        strings = dest;
    }

    public FirstItemAction(QTranslator translator) {
        super();
        this.translator = translator;
        setLabel(strings[1]);
        setAccelerator(KeyStroke.getKeyStroke(strings[0]));
    }

    /**
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    @Override
    public void actionPerformed(ActionEvent evt) {

        // Guards against an empty list, where index 0 does not exist.
        if (translator.translList.getModel().getSize() == 0) {
            return;
        }
        translator.translList.setSelectedIndex(0);
        // ensureIndexIsVisible scrolls an enclosing viewport so the newly selected first row is
        // shown.
        translator.translList.ensureIndexIsVisible(0);
    }

    @Override
    public boolean shouldBeEnabled() {
        boolean list_has_items = (translator.translList.getModel().getSize() > 0);
        // getSelectedIndex returns -1 when nothing is selected, so a non-empty list with no
        // selection still enables the action.
        boolean on_first = (translator.translList.getSelectedIndex() == 0);

        return list_has_items && (!on_first);
    }
}
