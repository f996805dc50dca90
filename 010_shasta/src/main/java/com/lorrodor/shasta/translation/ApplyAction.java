/*
 * A Swing action that marks the entry selected in the translator's entry list as applied. It
 * resets the entry's status to 0, stores the translation area text as the entry's comment and
 * copies the original text into its translation. It then flags the translator as dirty, repaints
 * the list and refreshes the counts. Its name and keystroke come from a two-entry string table
 * that is decoded once, when the class loads.
 */
package com.lorrodor.shasta.translation;

import java.awt.event.ActionEvent;

import javax.swing.KeyStroke;

import com.lorrodor.shasta.action.BaseAction;

class ApplyAction extends BaseAction {

    final QTranslator translator;

    /**
     * Decoded once at class load. Index 0 is the action name and index 1 is the accelerator
     * keystroke text; the constructor reads both.
     */
    private static final String[] strings;

    static {
        // The label and accelerator are stored XOR-encoded with a five-value key.
        String[] dest = { "", "" };
        for (int n = 0; n < dest.length; n++) {
            char[] local = dest[n].toCharArray();
            for (int index = 0; local.length > index; index++) {
                int key;
                switch (index % 5) {
                case 0:
                    key = 100;
                    break;
                case 1:
                    key = 62;
                    break;
                case 2:
                    key = 3;
                    break;
                case 3:
                    key = 112;
                    break;
                default:
                    key = 51;
                    break;
                }
                // The key is chosen by position modulo 5, so index 7 falls to case 2 and is XORed
                // with 3.
                local[index] = (char) (local[index] ^ key);
            }
            dest[n] = new String(local).intern();
        }
        strings = dest;
    }

    public ApplyAction(QTranslator translator) {
        super();
        this.translator = translator;

        setName(strings[0]);
        // KeyStroke.getKeyStroke(String) returns null for text it cannot parse.
        setAccelerator(KeyStroke.getKeyStroke(strings[1]));
    }

    /**
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    @Override
    public void actionPerformed(ActionEvent evt) {
        // There is nothing to apply when the list is empty or when nothing is selected.
        if (translator.entryList.getModel().getSize() == 0) {
            return;
        }
        TranslationEntry entry = (TranslationEntry) translator.entryList
                .getSelectedValue();
        if (entry == null) {
            return;
        }
        entry.setStatus(0);
        entry.setComment(translator.translationArea.getText());
        entry.setTranslation(entry.getOriginal());
        translator.dirty = true;
        translator.entryList.invalidate();
        translator.entryList.repaint();
        translator.updateCounts();
    }

    @Override
    public boolean isApplicable() {
        // Applicability is judged by the entries collection, not by the list model that
        // actionPerformed checks.
        return (translator.entries != null)
                && (translator.entries.size() > 0);
    }

}
