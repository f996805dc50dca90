/*
 * Implements find and replace over the comment text of translation entries shown in the
 * translator's entry list and editor. The first action event creates a dialog, which is kept and
 * shown again on later events; the dialog calls back into findNext and replaceCurrent through the
 * TextSearcher interface. findNext searches the selected entry from the editor's selection end,
 * then each later entry. On a hit it selects the list row and the matched editor range; on a miss
 * it offers to search again from the top. Case-insensitive matching lowercases both the search
 * text and each source before comparing.
 */
package com.lorrodor.shasta.translation;

import com.lorrodor.shasta.decor.ShastaAction;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.ListModel;

/**
 * A search action. The search begins at the end of the current selection in the editor.
 */
class FindAction extends ShastaAction implements TextSearcher {
    /**
     * Created on the first action event and reused afterwards, so the same dialog instance is
     * shown each time.
     */
    private TranslationDialog findDialog;
    final QTranslator translator;

    /**
     * Constructor.
     */
    public FindAction(QTranslator translator) {
        super();
        this.translator = translator;
        this.setName(strings76[1]);
        // The name and the accelerator text come from the string table built in the static block.
        // If the accelerator text does not parse, KeyStroke.getKeyStroke returns null.
        setAccelerator(KeyStroke.getKeyStroke(strings76[0]));
    }

    /**
     * Display the find dialog.
     */
    @Override
    public void actionPerformed(ActionEvent event) {
        if (findDialog == null) {
            findDialog = new TranslationDialog(translator, this);
        }
        if (!findDialog.isVisible()) {
            findDialog.setVisible(true);
        }
    }

    /**
     * Implement the actual search.
     */
    @Override
    public void findNext(String text,
            boolean matchCase) {
        // When the shared guard flag is set, the forward scan stops at the first later entry
        // whether or not it matched, and the restart prompt is shown even after a hit.
        boolean guard = QTranslator.guardFlag;
        if (!matchCase) {
            text = text.toLowerCase();
        }
        int position = -1;
        int entryIndex = -1;
        
        // Search the current translation first, starting after the
        // end of the current selection in the editor.
        TranslationEntry translationEntry
            = (TranslationEntry)translator.getEntryList().getSelectedValue();
        if (translationEntry != null) {
            // The editor's selection end is an offset into the editor text and is used as the
            // start offset in the entry's comment. indexOf returns -1 when that offset lies past
            // the end.
            position = indexOf2(translator.getEditor().getSelectionEnd(),
                translationEntry.getComment(),
                text,
                matchCase);
            if (position != -1) {
                entryIndex = translator.getEntryList().getSelectedIndex();
            }
        }

        // Search other translations from the current one forward.
        if (position == -1) {
            ListModel listModel = translator.getEntryList().getModel();
            int hit = -1;
            // With no selection, getSelectedIndex returns -1, so the scan starts at row 0.
            // Otherwise it starts one row after the selected entry, because that entry was already
            // searched above.
            for (int j = translator.getEntryList().getSelectedIndex() + 1;
                    j < listModel.getSize(); j++) {
                TranslationEntry candidate = (TranslationEntry) listModel.getElementAt(j);
                position = indexOf2(0, candidate.getComment(), text, matchCase);
                if (guard) {
                    hit = position;
                    break;
                }
                if (position != -1) {
                    entryIndex = j;
                    hit = entryIndex;
                    break;
                }
            }

        // On a normal match hit equals entryIndex, so this runs only when a later entry matched;
        // for example, a match in row 4 selects row 4 and scrolls to it.
        if (hit != -1) {
            translator.getEntryList().setSelectedIndex(entryIndex);
            translator.getEntryList().ensureIndexIsVisible(entryIndex);
        }
        }

        // Select the translation text if the search succeeded.
        if (position != -1) {
            translator.getEditor().requestFocus(true);
            // The row is selected before the editor range. The range ends at the start plus the
            // search length; for example, a hit at 10 for "abc" selects 10 to 13.
            translator.getEditor().select(position, position + text.length());
            if (!guard) {
                return;
            }
        }

        // If the search failed, ask if they'd like to search from
        // the start.
        if (JOptionPane.showConfirmDialog(null,
                strings76[3],
                strings76[2],
                JOptionPane.YES_NO_OPTION)
                == JOptionPane.YES_OPTION) {
            // The find-from-start action runs first, then the search repeats with the same text,
            // which is already lowercased if needed. Each further miss prompts again.
            translator.getFindFromStartAction().actionPerformed(null);
            findNext(text, matchCase);
        }
    }

    @Override
    public void replaceCurrent(String text,
            String replacement,
            boolean matchCase) {
        // getSelectedText returns null when nothing is selected, and then nothing is replaced.
        String selected = translator.getEditor().getSelectedText();
        if (selected == null) {
            return;
        }
        if (!matchCase) {
            text = text.toLowerCase();
        }
        // The search text only has to occur somewhere inside the selection, yet the whole
        // selection is replaced.
        int i = indexOf2(0, selected, text, matchCase);
        if (i != -1) {
            // The selection start is captured before replacing so the replacement can be selected
            // again afterwards; for example, start 5 with replacement "xy" selects 5 to 7.
            i = translator.getEditor().getSelectionStart();
            translator.getEditor().grabFocus();
            translator.getEditor().replaceSelection(replacement);
            translator.getEditor().select(i, i + replacement.length());
            TranslationEntry translationEntry
                = (TranslationEntry)translator.getEntryList().getSelectedValue();
            if( translationEntry != null ) {
                // The full editor text becomes the selected entry's comment, and the translator is
                // marked modified.
                translationEntry.setComment(translator.getEditor().getText());
                translator.setModified(true);
            }
        }
    }

    /**
     * Returns the offset of target in source at or after start, or -1. Without matchCase only
     * source is lowercased here, so callers pass a target that is already lowercased, as both
     * callers above do.
     */
    protected int indexOf2(int start,
            String source,
            String target,
            boolean matchCase) {
        if (matchCase) {
            return source.indexOf(target, start);
        } else {
            return source.toLowerCase().indexOf(target, start);
        }
    }

    /**
     * The find/replace action is only enabled if there are translations
     * to search.
     */
    @Override
    public boolean canEnable() {
        // Reports disabled while the translations list is null or empty.
        return translator.getTranslations() != null
            && translator.getTranslations().size() > 0;
    }

    // ----------------------------------------------------------
    private static final String[] strings76;
    static {
        // Decode the string table.
        String[] encoded = {"", "", "", ""};
        // Each character is XORed with one of five masks chosen by its index modulo 5; for
        // example, index 7 uses 0x13 because 7 % 5 is 2. Decoded strings are interned and then
        // indexed by the methods above.
        String[] strings = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] ach = encoded[n].toCharArray();
            int nLen = ach.length;
            for (int i = 0; nLen > i; ++i)
            {
              int mask;
              switch (i % 5)
              {
              case 0:
                mask = 0x60;
                break;
              case 1:
                mask = 0x01;
                break;
              case 2:
                mask = 0x13;
                break;
              case 3:
                mask = 0x1C;
                break;
              default:
                mask = 0x6D;
              }
              ach[i] = (char)(ach[i] ^ mask);
            }
            strings[n] = new String(ach).intern();
        }
        strings76 = strings;
    }
}
