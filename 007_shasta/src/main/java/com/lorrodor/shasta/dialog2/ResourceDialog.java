/*
 * Presents a read-only field holding the URL of the first entry in the current document's history,
 * with two buttons beside it in a titled row. The buttons' listeners are separate package classes
 * that reach back through the static getPathField and getLog accessors. The field is created by
 * createContent, which the constructor calls, so it exists before any button can fire. Only
 * refresh fills the field, so it stays blank until refresh is called.
 */
package com.lorrodor.shasta.dialog2;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.archive2.AppController;
import com.lorrodor.shasta.dialog.TitledPanel;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.ViewletInfo;
import com.lorrodor.shasta.view.PreviewBox;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import org.apache.log4j.Logger;

public class ResourceDialog extends TitledPanel {
    /**
     * Shared with OpenParentListener through getLog so that it can report errors.
     */
    private static Logger log = LoggerFactory.getLogger(xorToString(xorChars("")));
    private static final String title = QResourceManager.getInstance().getString(xorToString(xorChars("")));
    private static final String message = QResourceManager.getInstance().getString(xorToString(xorChars("")));
    private static final String panelTitle = QResourceManager.getInstance().getString(xorToString(xorChars("")));
    private static final String centerConstraint = xorToString(xorChars(""));
    private static final String copyLabel = QResourceManager.getInstance().getString(xorToString(xorChars("")));
    private static final String openLabel = QResourceManager.getInstance().getString(xorToString(xorChars("")));
    private JTextField pathField;

    public ResourceDialog(int i) {
        super(title, message, true);
        // createContent runs from the constructor, so an override executes before a subclass's own
        // fields are initialized.
        this.getContentPanel().add(this.createContent(), centerConstraint);
    }

    protected JComponent createContent() {
        this.pathField = new JTextField();
        // Not editable, so the field only ever shows what refresh sets, and the listeners always
        // read that value.
        this.pathField.setEditable(false);
        JButton copyButton = new JButton(copyLabel);
        copyButton.addActionListener(new CopyTextListener(this));
        JButton openButton = new JButton(openLabel);
        openButton.addActionListener(new OpenParentListener(this));
        JPanel contentPanel = new JPanel(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        // An anchor of 17 is WEST and a fill of 2 is HORIZONTAL; weightx 1.0 lets the row widen
        // with the dialog.
        constraints.anchor = 17;
        constraints.weightx = 1.0;
        constraints.fill = 2;
        contentPanel.add(this.createButtonRow(panelTitle, this.pathField, copyButton, openButton), constraints);
        return contentPanel;
    }

    protected JPanel createButtonRow(String title, JTextField pathField, JButton copyButton, JButton openButton) {
        JPanel rowPanel = new JPanel(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 1.0;
        constraints.fill = 2;
        constraints.insets.left = 10;
        constraints.insets.right = 10;
        constraints.insets.bottom = 10;
        // The field takes all extra width, and the side and bottom insets of 10 keep it clear of
        // the border.
        rowPanel.add(pathField, constraints);
        ++constraints.gridx;
        constraints.weightx = 0.0;
        constraints.fill = 0;
        // The left inset is reset to 0 so each button sits right after the previous cell, while
        // the right and bottom insets of 10 carry over.
        constraints.insets.left = 0;
        rowPanel.add(copyButton, constraints);
        ++constraints.gridx;
        constraints.weightx = 0.0;
        constraints.fill = 0;
        constraints.insets.left = 0;
        rowPanel.add(openButton, constraints);
        rowPanel.setBorder(new TitledBorder(title));
        return rowPanel;
    }

    public void refresh() {
        // The document is cast to Document2, so any other document type throws ClassCastException;
        // a null from first() is handled on the next line.
        PreviewBox viewletRecord = ((Document2) AppController.getInstance().getDocument()).getHistory().first();
        ViewletInfo viewletInfo = viewletRecord != null ? viewletRecord.getViewletInfo() : null;
        if (viewletInfo != null) {
            this.pathField.setText(viewletInfo.getViewletUrl());
            // With a viewlet URL present, the method returns early only when BaseEntry.debugMode
            // is false; in debug mode, and whenever there is no entry or no info, it reaches the
            // line that clears the field.
            if (!BaseEntry.debugMode) {
                return;
            }
        }
        this.pathField.setText("");
    }

    /**
     * Package-level static accessor that lets the button listeners read the private field.
     */
    static JTextField getPathField(ResourceDialog resourceDialog) {
        return resourceDialog.pathField;
    }

    static Logger getLog() {
        return log;
    }

    /**
     * A one-character input is XORed here with the key's last value and again at index 0 in
     * xorToString; other lengths pass through.
     */
    private static char[] xorChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 95);
        }
        return chars;
    }

    // Decodes an obfuscated string with a repeating five-value XOR key.
    private static String xorToString(char[] chars) {
        int length = chars.length;
        for (int index = 0; length > index; ++index) {
            int value = chars[index];
            switch (index % 5) {
                case 0: {
                    chars[index] = (char) (value ^ 63);
                    break;
                }
                case 1: {
                    chars[index] = (char) (value ^ 109);
                    break;
                }
                case 2: {
                    chars[index] = (char) (value ^ 44);
                    break;
                }
                case 3: {
                    chars[index] = (char) (value ^ 72);
                    break;
                }
                default: {
                    chars[index] = (char) (value ^ 95);
                }
            }
        }
        return new String(chars).intern();
    }
}
