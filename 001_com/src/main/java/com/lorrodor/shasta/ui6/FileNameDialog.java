/*
 * Modal dialog that asks for a file name in one text field under a prompt label and stays open on
 * approve until the name passes two checks. Callers build it with a Dialog or Frame owner, may
 * pass the names already taken through setExistingNames, seed the field with setFileName, and read
 * the result with getFileName after approval. The title, prompt and error texts come from
 * QResourceManager, using keys decoded once at class load by the two private static helpers at the
 * bottom.
 */
package com.lorrodor.shasta.ui6;


import com.lorrodor.shasta.laf.ThemeMetrics;
import com.lorrodor.shasta.dialog.DoubleButtonDialog;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.Dialogs;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.File;
import java.util.Collection;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class FileNameDialog extends DoubleButtonDialog {
    /**
     * Resource keys for the two error messages: index 0 for a name already taken, index 1 for a
     * name that no document handler accepts.
     */
    private static final String[] strings = {
            decryptToString(decryptToChars("")),
            decryptToString(decryptToChars(""))
    };

    private static final String dialogTitle = QResourceManager.getInstance().getString(decryptToString(decryptToChars("")));
    private static final String promptText = QResourceManager.getInstance().getString(decryptToString(decryptToChars("")));
    /**
     * Created in createContent, so setFileName and getFileName throw NullPointerException if they
     * are called before the content is built.
     */
    private JTextField nameField;
    /**
     * Names the typed value may not equal; null means no duplicate check is made.
     */
    private Collection<String> existingNames;

    public FileNameDialog(Dialog owner) {
        super(owner, dialogTitle, true);
    }

    public FileNameDialog(Frame owner) {
        super(owner, dialogTitle, true);
    }

    @Override
    protected JComponent createContent() {
        JPanel result = new JPanel(new GridBagLayout());
        GridBagConstraints gc = new GridBagConstraints();

        gc.gridx = 0;
        gc.gridy = 0;
        gc.anchor = GridBagConstraints.NORTHWEST;
        gc.weightx = 1.0;
        gc.fill = GridBagConstraints.HORIZONTAL;
        result.add(new JLabel(promptText), gc);
        ++gc.gridy;
        // Set after the label is added, so the gap only separates the text field from the label
        // above it; GridBagLayout copies the constraints on each add.
        gc.insets.top = ThemeMetrics.getInstance().getVerticalGap();
        gc.fill = GridBagConstraints.HORIZONTAL;
        nameField = new JTextField(30);
        result.add(nameField, gc);

        return result;
    }

    public void setExistingNames(Collection<String> value) {
        this.existingNames = value;
    }

    public void setFileName(String value) {
        this.nameField.setText(value);
    }

    public String getFileName() {
        return this.nameField.getText();
    }

    // Rejects a name already in use or a file no document handler accepts.
    @Override
    public void approve() {
        int debug = LibraryPanel.debugFlag;
        String currentName = getFileName();
        File f = new File(getFileName());
        // The comparison uses equals, so it is exact and case-sensitive: with existing names
        // {"a.txt"}, typing "a.txt" shows the first error and keeps the dialog open, while "A.txt"
        // goes on to the handler check.
        if (this.existingNames != null) {
            for (String existingName : existingNames) {
                if (debug != 0) {
                    String message = existingName;
                    Dialogs.showError(message, this);
                    return;
                }
                if (existingName.equals(currentName)) {
                    Dialogs.showError(QResourceManager.getInstance().getString(strings[0]), this);
                    return;
                }
                if (debug != 0) {
                    break;
                }
            }
        }
        // Only a name that DocumentManager maps to a handler closes the dialog through the
        // superclass approve; otherwise the second error is shown and the dialog stays open.
        if (DocumentManager.getInstance().findHandler(f) != null) {
            super.approve();
        } else {
            String message = QResourceManager.getInstance().getString(strings[1]);
            Dialogs.showError(message, this);
        }
    }

    /**
     * Returns the string's characters, first XORing the lone character with 0x7F when the input
     * has exactly one; empty or longer inputs pass through unchanged to decryptToString.
     */
    private static char[] decryptToChars(String str) {
        char[] data = str.toCharArray();
        if (data.length == 1) {
            data[0] ^= 0x7F;
        }
        return data;
    }

    /**
     * XORs each character in place with a key chosen by its index modulo 5, cycling through five
     * fixed values, then returns the interned result.
     */
    private static String decryptToString(char[] data) {
        for (int i = 0, len; i < (len = data.length); i++) {
            switch (i % 5) {
                case 0:
                    data[i] ^= 'O';
                    break;
                case 1:
                    data[i] ^= 'Y';
                    break;
                case 2:
                    data[i] ^= 'o';
                    break;
                case 3:
                    data[i] ^= '!';
                    break;
                default:
                    data[i] ^= 127;
                    break;
            }
        }
        return new String(data).intern();
    }
}
