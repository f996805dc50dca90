/*
 * Extends the file-name dialog with a resizable layout that puts the inherited prompt and name
 * field on top, a large scrollable text area below that takes all extra space, and a checkbox at
 * the bottom. Callers fill it with setContent and setOptionChecked and read it back with
 * getContent and isOptionChecked once the user approves. Approval first checks that a document
 * handler exists for the name, using this class's own error text, and then defers to
 * FileNameDialog.approve for the duplicate and handler checks.
 */
package com.lorrodor.shasta.ui6;


import com.lorrodor.shasta.laf.ThemeMetrics;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.Dialogs;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.File;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public final class TextFileDialog extends FileNameDialog {
    /**
     * Resource key of the error shown when no document handler accepts the name; it is decoded by
     * this class's own private helpers, not by FileNameDialog's.
     */
    private static final String strings = decryptToString(decryptToChars(""));

    private static final String optionLabel = QResourceManager.getInstance().getString(decryptToString(decryptToChars("")));
    /**
     * Both fields are created in createContent, so the accessors below need the content built
     * first or they throw NullPointerException.
     */
    private JTextArea textArea;
    private JCheckBox optionCheckBox;

    public TextFileDialog(Dialog owner) {
        super(owner);
        this.setResizable(true);
    }

    public TextFileDialog(Frame owner) {
        super(owner);
        this.setResizable(true);
    }

    @Override
    protected JComponent createContent() {
        JComponent namePanel = super.createContent();
        JPanel result = new JPanel(new GridBagLayout());
        GridBagConstraints gc = new GridBagConstraints();

        gc.gridx = 0;
        gc.gridy = 0;
        gc.anchor = GridBagConstraints.NORTHWEST;
        gc.weightx = 1.0;
        gc.fill = GridBagConstraints.HORIZONTAL;
        // This top inset also applies to the text-area row, because gc is reused and the inset is
        // only changed again before the checkbox row.
        gc.insets.top = ThemeMetrics.getInstance().getVerticalGap();
        result.add(namePanel, gc);
        ++gc.gridy;
        // Fill BOTH with weights of 1.0 makes the text area grow in both directions when the
        // resizable dialog is enlarged.
        gc.fill = GridBagConstraints.BOTH;
        gc.weightx = 1.0;
        gc.weighty = 1.0;
        this.textArea = new JTextArea(30, 60);
        result.add(new JScrollPane(this.textArea), gc);
        ++gc.gridy;
        gc.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
        gc.weightx = 0.0;
        gc.weighty = 0.0;
        // Fill NONE with zero weights keeps the checkbox at its preferred size at the northwest
        // anchor.
        gc.fill = GridBagConstraints.NONE;
        this.optionCheckBox = new JCheckBox(optionLabel);
        result.add(this.optionCheckBox, gc);

        return result;
    }

    public void setOptionChecked(boolean value) {
        this.optionCheckBox.setSelected(value);
    }

    public boolean isOptionChecked() {
        return this.optionCheckBox.isSelected();
    }

    public void setContent(String value) {
        this.textArea.setText(value);
        // Moves the caret to the start so the beginning of the loaded text is shown.
        this.textArea.setCaretPosition(0);
    }

    public String getContent() {
        return this.textArea.getText();
    }

    @Override
    public void approve() {
        File f = new File(getFileName());
        // A failing name gets this class's message and never reaches the superclass; a passing one
        // is looked up again inside FileNameDialog.approve, which also runs the duplicate-name
        // check.
        if (DocumentManager.getInstance().findHandler(f) == null) {
            String message = QResourceManager.getInstance().getString(strings);
            Dialogs.showError(message, this);
        } else {
            super.approve();
        }
    }

    /**
     * Same shape as FileNameDialog's helper, but a single-character input is XORed with '9'.
     */
    private static char[] decryptToChars(String str) {
        char[] data = str.toCharArray();
        if (data.length == 1) {
            data[0] ^= '9';
        }
        return data;
    }

    /**
     * Cycles through a different set of five XOR keys by index modulo 5 and interns the result.
     */
    private static String decryptToString(char[] data) {
        for (int i = 0, len; i < (len = data.length); i++) {
            switch (i % 5) {
                case 0:
                    data[i] ^= 'T';
                    break;
                case 1:
                    data[i] ^= 'L';
                    break;
                case 2:
                    data[i] ^= '&';
                    break;
                case 3:
                    data[i] ^= '\b';
                    break;
                default:
                    data[i] ^= '9';
                    break;
            }
        }
        return new String(data).intern();
    }
}
