/*
 * Swing action that works on the selected translation entry. It resets the entry's status to 0,
 * copies the translation area's text into the entry's comment, and sets the entry's translation to
 * its original text. It then marks the translator dirty and refreshes the list and the counts. Its
 * name and accelerator come from a two-slot string table that the static initializer fills once.
 */
package com.lorrodor.shasta.translation;

import java.awt.event.ActionEvent;

import javax.swing.KeyStroke;

import com.lorrodor.shasta.action.BaseAction;

class ApplyTranslationAction extends BaseAction {
    private static final String[] strings;
    final QTranslator translator;

    static {
        // Decodes the XOR-encoded string table
        String[] table = new String[2];
        String[] target = table;
        int index = 0;
        String encoded = "";
        // state starts at -1, so the first pass takes the default branch: it fills slot 0, then
        // points at slot 1 with state 0. The second pass fills slot 1 and breaks out of the loop.
        int state = -1;
        while (true) {
            int current = state;
            char[] chars = encoded.toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int key;
                // The XOR key repeats every five characters, so characters 0, 5, 10 and so on
                // share one key.
                switch (j % 5) {
                    case 0:
                        key = 34;
                        break;
                    case 1:
                        key = 102;
                        break;
                    case 2:
                        key = 15;
                        break;
                    case 3:
                        key = 49;
                        break;
                    default:
                        key = 114;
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

    public ApplyTranslationAction(QTranslator translator) {
        this.translator = translator;
        this.setName(strings[1]);
        this.setAccelerator(KeyStroke.getKeyStroke(strings[0]));
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        if (this.translator.entryList.getModel().getSize() == 0) {
            return;
        }
        // getSelectedValue is null when nothing is selected, so the null check covers a non-empty
        // list with no selection.
        final TranslationEntry translationEntry = (TranslationEntry)this.translator.entryList.getSelectedValue();
        if (translationEntry == null) {
            return;
        }
        translationEntry.setStatus(0);
        translationEntry.setComment(this.translator.translationArea.getText());
        translationEntry.setTranslation(translationEntry.getOriginal());
        this.translator.dirty = true;
        // The entry is changed in place, so the list is repainted to show its new status and text.
        this.translator.entryList.invalidate();
        this.translator.entryList.repaint();
        this.translator.updateCounts();
    }

    @Override
    public boolean isApplicable() {
        // Enabled only when the entry list is non-null and non-empty. A missing selection is not
        // checked here; actionPerformed simply does nothing in that case.
        return this.translator.entries != null && this.translator.entries.size() > 0;
    }
}
