/*
 * Extends the file-name dialog with a large resizable text area and a checkbox below it. On
 * accept, it adds an archive-type check that runs before the inherited name checks. The parent
 * builds the name row, and this class stacks that row with the new widgets in a single grid
 * column. Callers fill and read the widgets through the setters and getters. The content and
 * checkbox fields exist only after createMainComponent has run.
 */
package com.lorrodor.shasta.ui5;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.document.ArchiveDocumentType;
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

public class FileDescriptionDialog extends FileNameDialog {

    public FileDescriptionDialog(Dialog owner) {
        super(owner);
        setResizable(true);
    }

    public FileDescriptionDialog(Frame owner) {
        super(owner);
        setResizable(true);
    }

    /**
     * Lays out three rows in one column. The inherited name panel stretches across the width. The
     * scrolled 30-row by 60-column text area takes all extra space in both directions. The
     * checkbox keeps its natural size and has the larger theme gap above it.
     */
    protected JComponent createMainComponent() {
        JComponent nameComponent = super.createMainComponent();
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets.top = ThemeMetrics.getInstance().getLineGap();
        panel.add(nameComponent, gbc);
        gbc.gridy++;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.weightx = 1;
        gbc.weighty = 1;
        contentArea = new JTextArea(30, 60);
        panel.add(new JScrollPane(contentArea), gbc);
        gbc.gridy++;
        gbc.insets.top = ThemeMetrics.getInstance().getLargeGap();
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.fill = GridBagConstraints.NONE;
        checkBox = new JCheckBox(checkBoxLabel);
        panel.add(checkBox, gbc);
        return panel;
    }

    public void setChecked(boolean checked) {
        checkBox.setSelected(checked);
    }

    public boolean isChecked() {
        return checkBox.isSelected();
    }

    public void setContent(String initialContent) {
        contentArea.setText(initialContent);
        // Moving the caret back to 0 makes long text open at its top rather than its end.
        contentArea.setCaretPosition(0);
    }

    public String getContent() {
        return contentArea.getText();
    }

    /**
     * A name that the archive document type rejects gets an error, and the dialog stays open. Only
     * names it accepts reach the parent's duplicate-name and handler checks.
     */
    public void accept() {
        File file = new File(getFileName());
        if (!ArchiveDocumentType.INSTANCE.acceptsFile(file)) {
            Dialogs.showError(QResourceManager.getInstance().getString(invalidFileMessage), this);
            return;
        }
        super.accept();
    }

    private JTextArea contentArea;
    private JCheckBox checkBox;

    private static final String checkBoxLabel = QResourceManager.getInstance().getString(decode(toChars("")));
    /**
     * Unlike checkBoxLabel, this field holds the key itself. The resource manager turns it into
     * text only when accept shows the error.
     */
    private static final String invalidFileMessage = decode(toChars(""));

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        // A one-character string is XORed with 93 here and then with 96 by decode at index 0, a
        // net mask of 93 ^ 96 = 61. Other lengths pass through unchanged.
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 93);
        }
        return chars;
    }

    private static String decode(char[] chars) {
        int XOR_COUNT = 5;
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            char xorVal = 0;
            switch (i % XOR_COUNT) {
                case 0:
                    xorVal = 96;
                    break;
                case 1:
                    xorVal = 95;
                    break;
                case 2:
                    xorVal = 118;
                    break;
                case 3:
                    xorVal = 48;
                    break;
                default:
                    xorVal = 93;
            }
            chars[i] = (char) (chars[i] ^ xorVal);
        }
        String result = new String(chars);
        return result.intern();
    }
}
