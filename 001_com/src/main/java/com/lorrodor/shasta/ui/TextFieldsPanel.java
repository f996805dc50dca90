/*
 * Edits a NoteItem through three labelled inputs: a one-line name field, a one-line value field
 * and a multi-line notes area. applyNode copies the item's name, value and body text into the
 * widgets, and refreshNode copies the widget text back. Both cast their argument to NoteItem, so
 * they expect no other element type. The three label texts are resolved once at class load from
 * masked resource keys.
 */
package com.lorrodor.shasta.ui;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

final class TextFieldsPanel extends FormPanel {

    private static final String firstLabel;
    private static final String secondLabel;
    private static final String thirdLabel;
    private JTextField nameField;
    private JTextField valueField;
    private JTextArea notesArea;

    static {
        // Resource keys are stored XOR-masked and decoded before lookup.
        final QResourceManager firstManager = QResourceManager.getInstance();
        // All three keys below are unmasked with the same five-value cycle, chosen by i % 5, so
        // positions 0, 5 and 10 share one mask.
        final char[] firstKey = "".toCharArray();
        for (int i = 0; i < firstKey.length; ++i) {
            final int mask;
            switch (i % 5) {
                case 0:
                    mask = 78;
                    break;
                case 1:
                    mask = 44;
                    break;
                case 2:
                    mask = 112;
                    break;
                case 3:
                    mask = 79;
                    break;
                default:
                    mask = 41;
                    break;
            }
            firstKey[i] = (char) (firstKey[i] ^ mask);
        }
        // The first label, like the two below, is a final static assigned only once during class
        // initialization.
        firstLabel = firstManager.getString(new String(firstKey).intern());

        final QResourceManager secondManager = QResourceManager.getInstance();
        // The second key repeats the same unmasking loop on its own array before the lookup.
        final char[] secondKey = "".toCharArray();
        for (int i = 0; i < secondKey.length; ++i) {
            final int mask;
            switch (i % 5) {
                case 0:
                    mask = 78;
                    break;
                case 1:
                    mask = 44;
                    break;
                case 2:
                    mask = 112;
                    break;
                case 3:
                    mask = 79;
                    break;
                default:
                    mask = 41;
                    break;
            }
            secondKey[i] = (char) (secondKey[i] ^ mask);
        }
        secondLabel = secondManager.getString(new String(secondKey).intern());

        final QResourceManager thirdManager = QResourceManager.getInstance();
        // The third key is unmasked the same way; these three labels are the only resources this
        // class looks up.
        final char[] thirdKey = "".toCharArray();
        for (int i = 0; i < thirdKey.length; ++i) {
            final int mask;
            switch (i % 5) {
                case 0:
                    mask = 78;
                    break;
                case 1:
                    mask = 44;
                    break;
                case 2:
                    mask = 112;
                    break;
                case 3:
                    mask = 79;
                    break;
                default:
                    mask = 41;
                    break;
            }
            thirdKey[i] = (char) (thirdKey[i] ^ mask);
        }
        thirdLabel = thirdManager.getString(new String(thirdKey).intern());
    }

    /**
     * Builds six rows in one column: label, name field, label, value field, label, notes area.
     */
    public TextFieldsPanel() {
        super(new GridBagLayout());
        final GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        // The label rows anchor top left, with weightx 0 and fill NONE, so labels keep their
        // natural size.
        add(new JLabel(firstLabel), gridBagConstraints);
        ++gridBagConstraints.gridy;
        gridBagConstraints.weightx = 1.0D;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        // The label spacing puts each input close under its own label, and the larger section
        // spacing on the next label row separates the groups.
        gridBagConstraints.insets.top =
                ThemeMetrics.getInstance().getLabelSpacing().height;
        nameField = new JTextField();
        add(nameField, gridBagConstraints);
        ++gridBagConstraints.gridy;
        // weightx and fill must be reset here, because the same constraints object carries the
        // previous row's settings.
        gridBagConstraints.weightx = 0.0D;
        gridBagConstraints.fill = GridBagConstraints.NONE;
        gridBagConstraints.insets.top =
                ThemeMetrics.getInstance().getSectionSpacing().height;
        add(new JLabel(secondLabel), gridBagConstraints);
        ++gridBagConstraints.gridy;
        gridBagConstraints.weightx = 1.0D;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets.top =
                ThemeMetrics.getInstance().getLabelSpacing().height;
        valueField = new JTextField();
        add(valueField, gridBagConstraints);
        ++gridBagConstraints.gridy;
        gridBagConstraints.weightx = 0.0D;
        gridBagConstraints.fill = GridBagConstraints.NONE;
        gridBagConstraints.insets.top =
                ThemeMetrics.getInstance().getSectionSpacing().height;
        add(new JLabel(thirdLabel), gridBagConstraints);
        ++gridBagConstraints.gridy;
        gridBagConstraints.weightx = 1.0D;
        // Only the notes row sets weighty, so all extra vertical space goes to the text area.
        gridBagConstraints.weighty = 1.0D;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets.top =
                ThemeMetrics.getInstance().getLabelSpacing().height;
        // A preferred size of 5 rows by 20 columns; the margin adds 1 pixel above and below and 5
        // pixels at the sides of the text.
        notesArea = new JTextArea(5, 20);
        notesArea.setMargin(new Insets(1, 5, 1, 5));
        add(new JScrollPane(notesArea), gridBagConstraints);
    }

    @Override
    public void applyNode(ElementType nDialog) {
        NoteItem todoItem = (NoteItem)nDialog;
        // Overwrites all three widgets, so edits not yet passed to refreshNode are lost.
        nameField.setText(todoItem.getNameText());
        valueField.setText(todoItem.getValueText());
        notesArea.setText(todoItem.getBodyText());
    }

    @Override
    public void refreshNode(ElementType nDialog) {
        NoteItem todoItem = (NoteItem)nDialog;
        // The text is stored as typed; an empty field stores an empty string and never null.
        todoItem.setNameText(nameField.getText());
        todoItem.setValueText(valueField.getText());
        todoItem.setBodyText(notesArea.getText());
    }
}
