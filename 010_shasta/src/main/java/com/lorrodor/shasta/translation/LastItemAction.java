/*
 * An action that selects the last item of the translator's translList and scrolls it into view.
 * shouldBeEnabled enables the action only while the list has items and the last one is not already
 * selected. The accelerator and the label are read from a two-entry string table decoded when the
 * class loads, with the accelerator at index 0 and the label at index 1.
 */
package com.lorrodor.shasta.translation;

import java.awt.event.ActionEvent;

import javax.swing.KeyStroke;

import com.lorrodor.shasta.action2.QAction;

class LastItemAction extends QAction {

    final QTranslator translator;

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
                    key = 8;
                    break;
                case 1:
                    key = 92;
                    break;
                case 2:
                    key = 39;
                    break;
                case 3:
                    key = 40;
                    break;
                default:
                    key = 39;
                    break;
                }
                local[index] = (char) (local[index] ^ key);
            }
            dest[n] = new String(local).intern();
        }
        strings = dest;
    }

    public LastItemAction(QTranslator translator) {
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

        // An empty list has no last index; without this guard the size minus one would be -1.
        if (translator.translList.getModel().getSize() == 0) {
            return;
        }
        // For a list of 5 items the last index is 4.
        int last_idx = translator.translList.getModel().getSize() - 1;
        translator.translList.setSelectedIndex(last_idx);
        // Scrolls an enclosing viewport so the newly selected final row is visible.
        translator.translList.ensureIndexIsVisible(last_idx);
    }

    @Override
    public boolean shouldBeEnabled() {
        boolean list_has_items = (translator.translList.getModel().getSize() > 0);
        // On an empty list both sides are -1, so on_last is true, but list_has_items already
        // disables the action. In a non-empty list with no selection, -1 never matches, so the
        // action stays enabled.
        boolean on_last = (translator.translList.getSelectedIndex() == translator.translList
                .getModel().getSize() - 1);

        return list_has_items && (!on_last);
    }
}
