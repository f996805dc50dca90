/*
 * Extends the file-name dialog with a resizable text area for a description and a check box below
 * it. It adds one approval rule that runs before the inherited duplicate and handler checks. The
 * accessors for the text and check box work only after createContent has built those components;
 * before that the fields are null.
 */
package com.lorrodor.shasta.settings;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.document.ArchiveDocumentType;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.MessageDialogs;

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

    @Override
    protected JComponent createContent() {
        // Row 0 reuses the inherited name panel, so the base class checks still read the same
        // field. The constraints object and its Insets are shared by every row, so each setting
        // carries over until it is overwritten.
        JComponent content = super.createContent();
        JPanel parent = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.anchor = c.NORTHWEST;
        c.weightx = 1.0;
        c.fill = c.HORIZONTAL;
        c.insets.top = ThemeMetrics.getInstance().getVerticalGap();
        parent.add(content, c);
        // This row keeps row 0's vertical-gap top inset and takes all extra width and height, so
        // resizing grows only the text area.
        c.gridy++;
        c.fill = c.BOTH;
        c.weightx = 1.0;
        c.weighty = 1.0;
        textArea = new JTextArea(30, 60);
        JScrollPane scrollPane = new JScrollPane(textArea);
        parent.add(scrollPane, c);
        c.gridy++;
        // The check box keeps its natural size and the northwest anchor, separated by the larger
        // section spacing.
        c.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
        c.weightx = 0.0;
        c.weighty = 0.0;
        c.fill = c.NONE;
        checkBox = new JCheckBox(checkBoxLabel);
        parent.add(checkBox, c);
        return parent;
    }

    public void setCheckBoxSelected(boolean selected) {
        checkBox.setSelected(selected);
    }

    public boolean isCheckBoxSelected() {
        return checkBox.isSelected();
    }

    public void setText(String text) {
        textArea.setText(text);
        // Resetting the caret to 0 makes the scroll pane show the beginning of the new text.
        textArea.setCaretPosition(0);
    }

    public String getText() {
        return textArea.getText();
    }

    @Override
    public void approve() {
        // An archive-type rejection shows a warning and never reaches the base approve. An
        // accepted name still has to pass the base class checks.
        File file = new File(getFileName());
        if(ArchiveDocumentType.INSTANCE.acceptsFile(file)) {
            super.approve();
        } else {
            MessageDialogs.showWarning(QResourceManager.getInstance().getString(warningKey), this);
        }
    }

    private JTextArea textArea;
    private JCheckBox checkBox;
    private static final String checkBoxLabel;
    private static final String warningKey = fromChars(toChars(""));

    static {
        checkBoxLabel = QResourceManager.getInstance().getString(fromChars(toChars("")));
    }

    private static char[] toChars(String s) {
        // XORs the character with a constant only when the string is exactly one character long.
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x66;
        }
        return chars;
    }

    // Decodes an obfuscated resource key.
    private static String fromChars(char[] chars) {
        // Each character is XORed with one of five constants picked by its index modulo 5. The
        // result is interned.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 89;
                    break;
                case 1:
                    key = 28;
                    break;
                case 2:
                    key = 123;
                    break;
                case 3:
                    key = 121;
                    break;
                default:
                    key = 102;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
