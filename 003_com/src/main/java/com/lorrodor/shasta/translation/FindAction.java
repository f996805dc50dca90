package com.lorrodor.shasta.translation;

import com.lorrodor.shasta.action.BaseAction;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.ListModel;

/**
 * Find and replace action implementation.
 */
class FindAction extends BaseAction implements Searchable  {
    /** Owning translator. */
    final QTranslator translator;

    /** Translation dialog handle. */
    private TranslationDialog dialog;

    /**
     * Construct new action.
     * @param newTranslator owning translator
     */
    public FindAction(QTranslator newTranslator) {
        super();
        this.translator = newTranslator;
        setName(strings[2]);
        setAccelerator(KeyStroke.getKeyStroke(strings[3]));
    }

    /**
     * Called when we want to locate a translation.
     * @param actionEvent action that generated this event
     */
    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        if (dialog == null) {
            dialog = new TranslationDialog(translator, this);
        }
        if (!(dialog.isVisible())) {
            dialog.setVisible(true);
        }
    }

    /**
     * Find a translation.
     * @param actionEvent text to locate
     * @param matchCase whether to match case when searching
     */
    @Override
    public void find(String actionEvent, boolean matchCase) {
        boolean binary;   // "true" stops processing
        int index, textPosition = -1, selectedEntry = -1;
        ListModel model;
        int modelSize;
        TranslationEntry entry;
        String comparison = actionEvent;

        if (!(matchCase)) {
            comparison = comparison.toLowerCase();
        }

        // first search just the entry that is currently selected
        if ((entry = (TranslationEntry) (translator.translationList.
                getSelectedValue())) != null) {
            textPosition = indexOfMatch(translator.editArea.getSelectionEnd(),
                                        entry.getText(), comparison, matchCase);
            if (textPosition != -1) {
                selectedEntry = translator.translationList.getSelectedIndex();
            }
        }
        // next search the rest of the list
        if (textPosition == -1) {
            model = translator.translationList.getModel();
            modelSize = model.getSize();
            index = translator.translationList.getSelectedIndex() + 1;

            do {               // "true" stops processing
                if (index >= modelSize) {
                    binary = true;    // we are done
                    break;
                }
                entry = (TranslationEntry) (model.getElementAt(index));
                textPosition = indexOfMatch(0, entry.getText(), comparison,
                                            matchCase);

                if (textPosition != -1) {
                    selectedEntry = index;
                    binary = true;
                    break;
                }
                index++;
                binary = false;
            } while (!binary);

            if (selectedEntry != -1) {
                // found it, move the selection
                translator.translationList.setSelectedIndex(selectedEntry);
                translator.translationList.ensureIndexIsVisible(selectedEntry);
            }
        }

        // now position the cursor on the text for the selected entry
        if (textPosition != -1) {
            translator.editArea.requestFocus(true);
            translator.editArea.select(textPosition,
                                       textPosition + comparison.length());
        }
        else {
            // on confirmation, reset the filter and search again
            if ((JOptionPane.showConfirmDialog(null, strings[1],
                                               strings[0],
                                               JOptionPane.YES_NO_OPTION)) ==
                    JOptionPane.OK_OPTION) {
                translator.showAllAction.actionPerformed(null);  // reset filter
                find(comparison, matchCase); // try from top
            }
        }
    }

    /**
     * Based on a find request, called elsewhere, replace a value.  This method
     * only replaces if the current selection contains the text
     * specified in findText.
     *
     * @param findText text to locate
     * @param replaceText text to replace with
     * @param matchCase whether to match case when searching
     */
    @Override
    public void replace(String findText, String replaceText,
                        boolean matchCase) {
        String selected, compareVal;
        int index;

        if ((selected = translator.editArea.getSelectedText()) == null) {
            return;
        }
        compareVal = findText;
        if (!(matchCase)) {
            compareVal = compareVal.toLowerCase();
        }

        if ((indexOfMatch(0, selected, compareVal, matchCase)) != -1) {
            index = translator.editArea.getSelectionStart();
            translator.editArea.grabFocus();
            translator.editArea.replaceSelection(replaceText);
            // keep the replacement text selected
            translator.editArea.select(index,
                                       index + replaceText.length());

            // we must also find the current translation and update it
            TranslationEntry entry = (TranslationEntry)  (translator.
                                               translationList.
                                               getSelectedValue());

            if (entry != null) {
                entry.setText(translator.editArea.getText());
                // mark the translator as modified
                translator.modified = true;
            }
        }
    }

    /**
     * A simple method to return the text position of the
     * findMe string in buffer, starting at the indicated
     * starting point.
     *
     * @param start starting index
     * @param buffer place to search
     * @param findMe place to search for
     * @param matchCase true to match case when searching
     * @return match position, or -1 if no match
     */
    protected int indexOfMatch(int start, String buffer, String findMe,
                               boolean matchCase) {
        if (matchCase) {
            return buffer.indexOf(findMe, start);
        }
        return buffer.toLowerCase().indexOf(findMe, start);
    }

    /**
     * Return true only if at least one translation is available.
     * @return true unless empty
     */
    @Override
    public boolean canEnable() {
        return ((translator.translationEntryList != null) &&
                (translator.translationEntryList.size() > 0));
    }

    /** Labels and default labels. */
    private static final String[] strings = {
        decode(""),
        decode(""),
        decode(""),
        decode("")
    };

    /**
     * Unmask a stored string; strings are kept XOR-masked with a five-value key.
     *
     * @param encoded masked text
     * @return plain text
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 96;
                    break;
                case 1:
                    key = 48;
                    break;
                case 2:
                    key = 61;
                    break;
                case 3:
                    key = 118;
                    break;
                default:
                    key = 108;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
