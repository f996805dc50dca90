/*
 * Find-and-replace action over the comment text of translation entries, driven from a dialog that
 * calls back through FindListener. findNext searches the selected entry from the end of the text
 * area's selection, then each later entry in list order. It selects the first hit in both the list
 * and the text area; if nothing is found, it asks whether to restart from the first entry.
 * replaceInSelection replaces the whole current selection when that selection contains the search
 * text, then writes the area's text back to the entry's comment.
 */
package com.lorrodor.shasta.translation;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.ListModel;

import com.lorrodor.shasta.action3.BaseAction;

class FindAction extends BaseAction implements FindListener {
    private static final String[] strings;
    /**
     * Created on first use and kept, so later invocations reuse the same dialog.
     */
    private TranslationDialog dialog;
    final QTranslator translator;

    static {
        // Decodes the XOR-encoded string table
        String[] table = new String[4];
        String[] target = table;
        int index = 0;
        String encoded = "";
        // Each pass fills the slot named by index and then advances. State -1 fills slot 0, state
        // 0 fills slot 1, state 1 fills slot 2, and state 2 fills slot 3 and leaves the loop.
        int state = -1;
        while (true) {
            int current = state;
            char[] chars = encoded.toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int key;
                switch (j % 5) {
                    case 0:
                        key = 88;
                        break;
                    case 1:
                        key = 119;
                        break;
                    case 2:
                        key = 31;
                        break;
                    case 3:
                        key = 35;
                        break;
                    default:
                        key = 97;
                        break;
                }
                chars[j] = (char) (chars[j] ^ key);
            }
            String decoded = new String(chars).intern();
            switch (current) {
                case 0:
                    target[index] = decoded;
                    target = table;
                    index = 2;
                    encoded = "";
                    state = 1;
                    continue;
                case 1:
                    target[index] = decoded;
                    target = table;
                    index = 3;
                    encoded = "";
                    state = 2;
                    continue;
                case 2:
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

    public FindAction(QTranslator translator) {
        this.translator = translator;
        this.setText2(strings[0]);
        this.setAccelerator(KeyStroke.getKeyStroke(strings[1]));
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        if (this.dialog == null) {
            this.dialog = new TranslationDialog(this.translator, this);
        }
        if (!this.dialog.isVisible()) {
            this.dialog.setVisible(true);
        }
    }

    @Override
    public void findNext(String text, final boolean matchCase) {
        final int depth = QTranslator.depth;
        // This pairs with indexOfMatch lowercasing the source, so case-insensitive matching
        // compares lowercase with lowercase.
        if (!matchCase) {
            text = text.toLowerCase();
        }
        int matchIndex = -1;
        int entryIndex = -1;
        final TranslationEntry translationEntry = (TranslationEntry)this.translator.entryList.getSelectedValue();
        if (translationEntry != null) {
            // Starting at the selection end skips the match already selected, so repeated calls
            // step forward through the comment.
            matchIndex = this.indexOfMatch(this.translator.translationArea.getSelectionEnd(), translationEntry.getComment(), text, matchCase);
            if (matchIndex != -1) {
                entryIndex = this.translator.entryList.getSelectedIndex();
            }
        }
        if (matchIndex == -1) {
            // Search the following entries for the text
            final ListModel model = this.translator.entryList.getModel();
            // With nothing selected, getSelectedIndex is -1, so the scan starts at entry 0.
            int i = this.translator.entryList.getSelectedIndex() + 1;
            int result;
            while (true) {
                if (i < model.getSize()) {
                    matchIndex = this.indexOfMatch(0, ((TranslationEntry)model.getElementAt(i)).getComment(), text, matchCase);
                    if (depth != 0) {
                        result = matchIndex;
                        break;
                    }
                    // Example: entry 3 is selected and the text is found at offset 7 in entry 5.
                    // entryIndex becomes 5, and that entry is selected and scrolled into view.
                    if (matchIndex != -1) {
                        entryIndex = i;
                        result = entryIndex;
                        break;
                    }
                    ++i;
                    continue;
                }
                result = entryIndex;
                break;
            }
            if (result != -1) {
                this.translator.entryList.setSelectedIndex(entryIndex);
                this.translator.entryList.ensureIndexIsVisible(entryIndex);
            }
        }
        if (matchIndex != -1) {
            this.translator.translationArea.requestFocus(true);
            // The offset found in the comment is applied to the text area. For example, offset 7
            // with a three-character search text selects 7 to 10.
            this.translator.translationArea.select(matchIndex, matchIndex + text.length());
            if (depth == 0) {
                return;
            }
        }
        // Offer to restart the search from the first entry
        if (JOptionPane.showConfirmDialog(null, strings[3], strings[2], 0) == 0) {
            this.translator.firstEntryAction.actionPerformed(null);
            this.findNext(text, matchCase);
        }
    }

    @Override
    public void replaceInSelection(String text, final String replacement, final boolean matchCase) {
        final String selectedText = this.translator.translationArea.getSelectedText();
        if (selectedText == null) {
            return;
        }
        String searchText = text;
        if (!matchCase) {
            searchText = text.toLowerCase();
        }
        // The text may be anywhere in the selection, but the whole selection is replaced.
        // Selecting "foo bar" and replacing "bar" with "x" leaves just "x".
        if (this.indexOfMatch(0, selectedText, searchText, matchCase) != -1) {
            // The start is read before replaceSelection so the new text can be reselected
            // afterwards, from the start to the start plus the replacement's length.
            final int selectionStart = this.translator.translationArea.getSelectionStart();
            this.translator.translationArea.grabFocus();
            this.translator.translationArea.replaceSelection(replacement);
            this.translator.translationArea.select(selectionStart, selectionStart + replacement.length());
            final TranslationEntry translationEntry = (TranslationEntry)this.translator.entryList.getSelectedValue();
            if (translationEntry != null) {
                // Copying the whole area's text keeps the entry's comment in step with the edit,
                // and dirty records the unsaved change.
                translationEntry.setComment(this.translator.translationArea.getText());
                this.translator.dirty = true;
            }
        }
    }

    /**
     * Without matchCase only the source is lowercased, so callers must pass text that is already
     * lowercase. Returns -1 when the text is absent.
     */
    protected int indexOfMatch(final int fromIndex, final String source, final String text, final boolean matchCase) {
        if (matchCase) {
            return source.indexOf(text, fromIndex);
        }
        return source.toLowerCase().indexOf(text, fromIndex);
    }

    @Override
    public boolean canBeEnabled() {
        // Enabled only when the entry list is non-null and non-empty.
        return this.translator.entries != null && this.translator.entries.size() > 0;
    }
}
