/*
 * A modal two-button dialog that asks for one file name. On accept it stays open until the name
 * passes two checks: it must not equal any caller-supplied existing name, and the document manager
 * must find a handler for it. The title, label and both error messages come from the resource
 * manager. Their keys are built when the class is initialized.
 */
package com.lorrodor.shasta.ui5;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.filechooser.TwoButtonDialog2;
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

public class FileNameDialog extends TwoButtonDialog2 {

    public FileNameDialog(Dialog owner) {
        super(owner, titleText, true);
    }

    public FileNameDialog(Frame owner) {
        super(owner, titleText, true);
    }

    /**
     * Places a label above a 30-column text field, both stretched horizontally. nameField is
     * created here, so setFileName and getFileName work only after this has run.
     */
    protected JComponent createMainComponent() {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        panel.add(new JLabel(labelText), gbc);
        gbc.gridy++;
        gbc.insets.top = ThemeMetrics.getInstance().getLineGap();
        gbc.fill = GridBagConstraints.HORIZONTAL;
        nameField = new JTextField(30);
        panel.add(nameField, gbc);
        return panel;
    }

    /**
     * Null, the default, turns the duplicate check off. accept casts each element to String, so
     * the collection must hold only strings.
     */
    public void setExistingNames(Collection names) {
        this.existingNames = names;
    }

    public void setFileName(String fileName) {
        nameField.setText(fileName);
    }

    public String getFileName() {
        return nameField.getText();
    }

    /**
     * Duplicates are found by exact, case-sensitive equals on the untrimmed text. So if "a" is
     * taken, "A" and "a " both pass. Each failure shows an error and returns, which leaves the
     * dialog open. super.accept runs only when both checks pass.
     */
    public void accept() {
        String name = getFileName();
        File file = new File(getFileName());
        if (existingNames != null) {
            for (String existing : (Collection<String>) existingNames) {
                if (existing.equals(name)) {
                    Dialogs.showError(QResourceManager.getInstance().getString(strings[1]), this);
                    return;
                }
            }
        }
        // The handler lookup uses a File built from the same text, so a unique name that no
        // handler claims is still refused.
        if (DocumentManager.getInstance().findHandler(file) == null) {
            String message = QResourceManager.getInstance().getString(strings[0]);
            Dialogs.showError(message, this);
            return;
        }
        super.accept();
    }

    private Collection existingNames;
    private JTextField nameField;

    private static final String titleText = QResourceManager.getInstance().getString(decode(toChars("")));
    private static final String labelText = QResourceManager.getInstance().getString(decode(toChars("")));

    private static final String[] strings = new String[2];

    // Decodes the XOR-masked resource keys for the error messages.
    static {
        String[] collectedStrings = strings;
        int stringIndex = 0;
        int phase = -1;
        String src = "";
        // The first pass stores strings[0], the no-handler message key. Setting phase to 0 makes
        // the second pass store strings[1], the duplicate-name key, and then exit.
        decoding:
        while (true) {
            String string = decode(toChars(src));
            switch (phase) {
                case 0:
                    collectedStrings[stringIndex] = string;
                    break decoding;
            }
            collectedStrings[stringIndex] = string;
            collectedStrings = strings;
            stringIndex = 1;
            src = "";
            phase = 0;
        }
    }

    /**
     * A string of exactly one character gets an extra XOR with 49. Together with decode's 8 at
     * index 0, the net mask is 49 ^ 8 = 57. Longer and empty strings pass through unchanged.
     */
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 49);
        }
        return chars;
    }

    /**
     * XORs each character in place with a five-value cycle chosen by index mod 5, so index 6 gets
     * 36. An empty array yields an empty string. The result is interned.
     */
    private static String decode(char[] chars) {
        int XOR_COUNT = 5;
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            char xorVal = 0;
            switch (i % XOR_COUNT) {
                case 0:
                    xorVal = 8;
                    break;
                case 1:
                    xorVal = 36;
                    break;
                case 2:
                    xorVal = 106;
                    break;
                case 3:
                    xorVal = 68;
                    break;
                default:
                    xorVal = 49;
            }
            chars[i] = (char) (chars[i] ^ xorVal);
        }
        String result = new String(chars);
        return result.intern();
    }
}
