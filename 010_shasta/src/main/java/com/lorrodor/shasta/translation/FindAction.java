package com.lorrodor.shasta.translation;

import com.lorrodor.shasta.action.BaseAction;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.ListModel;

/**
 * Presents a find translations dialog and highlights the first occurrence.
 *
 */
public class FindAction extends BaseAction implements SearchTarget {

    public FindAction(QTranslator translator) {
        this.translator = translator;
        setName(STRINGS[2]);
        setAccelerator(KeyStroke.getKeyStroke(STRINGS[3]));
    }

    /**
     * Open the find dialog.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        if (dialog == null) {
            dialog = new TranslationDialog(translator, this);
        }
        if (!dialog.isVisible()) {
            dialog.setVisible(true);
        }
    }

    @Override
    public void find(String searchString, boolean isCaseSensitive) {
        boolean debug = (QTranslator.passCount != 0);
        // First, find the text within the selected item, starting at the current
        // caret location. That is, we use "getSelectionEnd" for this entry, but
        // search from the beginning for all other entries.
        String textToFind = searchString;
        if (!isCaseSensitive) {
            textToFind = textToFind.toLowerCase();
        }
        int foundIndex = -1;
        int foundEntryIndex = -1;
        TranslationEntry selectedEntry =
                (TranslationEntry)translator.entryList.getSelectedValue();
        if (selectedEntry != null) {
            foundIndex = indexOfText(translator.sourceArea.getSelectionEnd(),
                                     selectedEntry.getComment(), textToFind,
                                     isCaseSensitive);
            if (foundIndex != -1) {
                foundEntryIndex = translator.entryList.getSelectedIndex();
            }
        }
        if (foundIndex == -1) {
            // Look through the other entries, starting at the next selection.
            ListModel model = translator.entryList.getModel();
            for (int i = translator.entryList.getSelectedIndex() + 1;
                 i < model.getSize(); i++)
            {
                TranslationEntry entry = (TranslationEntry)model.getElementAt(i);
                foundIndex = indexOfText(0, entry.getComment(),
                                                  textToFind, isCaseSensitive);
                if (foundIndex != -1) {
                    foundEntryIndex = i;
                    break;
                }
                if (debug) {
                    break;
                }
            }
            if (foundEntryIndex != -1) {
                // Select the entry that has the text we found.
                translator.entryList.setSelectedIndex(foundEntryIndex);
                translator.entryList.ensureIndexIsVisible(foundEntryIndex);
            }
        }
        if (foundIndex != -1) {
            translator.sourceArea.requestFocus(true);
            translator.sourceArea.select(foundIndex, foundIndex + textToFind.length());
            if (!debug) {
                return;
            }
        }
        // Not found, so ask if we should start again from the beginning.
        int n = JOptionPane.showConfirmDialog(
            null,
            STRINGS[1],
            STRINGS[0],
            JOptionPane.YES_NO_OPTION);

        if(n == JOptionPane.YES_OPTION) {
            translator.firstAction.actionPerformed(null);
            find(textToFind, isCaseSensitive);
      }
    }

    @Override
    public void replace(String findText, String replaceText,
                        boolean isCaseSensitive)
    {
        // Nothing to replace if no text is selected.
        String selectedText = translator.sourceArea.getSelectedText();
        if (selectedText == null) {
            return;
        }
        // Do the replacement if the text we have selected is the correct
        // match (either case).
        String textToFind = findText;
        if (!isCaseSensitive) {
            textToFind = textToFind.toLowerCase();
        }
        if (indexOfText(0, selectedText, textToFind, isCaseSensitive) != -1) {
            int selectionStart = translator.sourceArea.getSelectionStart();
            translator.sourceArea.grabFocus();
            translator.sourceArea.replaceSelection(replaceText);
            translator.sourceArea.select(selectionStart,
                                         selectionStart + replaceText.length());
            // Make sure the entry gets updated.
            TranslationEntry selectedEntry =
                    (TranslationEntry)translator.entryList.getSelectedValue();
            if (selectedEntry != null) {
                selectedEntry.setComment(translator.sourceArea.getText());
                translator.dirty = true;
            }
        }
    }

    protected int indexOfText(int startIndex, String source, String find,
                              boolean isCaseSensitive)
    {
        if (isCaseSensitive) {
            return source.indexOf(find, startIndex);
        }
        else {
            return source.toLowerCase().indexOf(find, startIndex);
        }
    }
    /**
     * Find is enabled only when there is one or more entries.
     */
    @Override
    public boolean isApplicable() {
        return translator.entries != null && translator.entries.size() > 0;
    }

    /** Removes the five-character XOR mask from a stored string. */
    private static String decode(String masked) {
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 48;
                    break;
                case 1:
                    mask = 9;
                    break;
                case 2:
                    mask = 29;
                    break;
                case 3:
                    mask = 62;
                    break;
                default:
                    mask = 76;
                    break;
            }
            chars[i] = (char)(chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    /** Translator parent component. */
    final QTranslator translator;

    /** Search/Replace dialog. */
    private TranslationDialog dialog;

    /** Dialog, label and accelerator strings, stored masked. */
    private static final String[] STRINGS = {
        decode(""), decode(""), decode(""), decode("")
    };

}
