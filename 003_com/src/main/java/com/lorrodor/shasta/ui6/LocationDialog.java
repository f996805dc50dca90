/*
 * Section panel showing the current page's viewlet URL in a read-only field inside a titled row,
 * next to two buttons. CopyActionListener opens that text through BrowserLauncher, and
 * OpenFolderListener opens its parent folder. refreshPath must be called to fill the field. The
 * listeners read the field back through getPathField at click time, and OpenFolderListener logs
 * failures through getLogger.
 */
package com.lorrodor.shasta.ui6;

import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.dialog3.SectionPanel;
import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.diagram.ViewletDescriptor;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.DebugLog;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import org.apache.log4j.Logger;

public class LocationDialog extends SectionPanel {

    private static final String layoutConstraint = decode(prepare(""));

    private static Logger logger = DebugLog.getLogger(decode(prepare("")));

    private static final String title = QResourceManager.getInstance().getString(decode(prepare("")));
    private static final String description = QResourceManager.getInstance().getString(decode(prepare("")));
    private static final String sectionTitle = QResourceManager.getInstance().getString(decode(prepare("")));
    private static final String copyLabel = QResourceManager.getInstance().getString(decode(prepare("")));
    private static final String openLabel = QResourceManager.getInstance().getString(decode(prepare("")));

    private JTextField pathField;

    public LocationDialog(int index) {
        super(title, description, true);
        JComponent item = createContent();
        getBody().add(item, layoutConstraint);
    }

    protected JComponent createContent() {
        this.pathField = new JTextField();
        // Read-only, so its text changes only through refreshPath.
        this.pathField.setEditable(false);
        JButton copyButton = new JButton(copyLabel);
        copyButton.addActionListener(new CopyActionListener(this));
        JButton openButton = new JButton(openLabel);
        openButton.addActionListener(new OpenFolderListener(this));
        JPanel owner = new JPanel(new GridBagLayout());
        GridBagConstraints constr = new GridBagConstraints();
        constr.gridx = 0;
        constr.gridy = 0;
        constr.anchor = GridBagConstraints.WEST;
        constr.weightx = 1.0;
        constr.fill = GridBagConstraints.HORIZONTAL;
        // sectionTitle is passed as the resolved text that becomes the row's TitledBorder caption.
        JPanel row0 = createRow(sectionTitle, pathField, copyButton, openButton);
        owner.add(row0, constr);
        return owner;
    }

    protected JPanel createRow(String titleKey, JTextField field, JButton copyButton, JButton openButton) {
        JPanel owner = new JPanel(new GridBagLayout());
        GridBagConstraints constr = new GridBagConstraints();
        constr.gridx = 0;
        constr.gridy = 0;
        constr.weightx = 1.0;
        constr.fill = GridBagConstraints.HORIZONTAL;
        // The field alone stretches (weightx 1, horizontal fill) and gets 10-pixel left, right and
        // bottom insets.
        constr.insets.left = 10;
        constr.insets.right = 10;
        constr.insets.bottom = 10;
        owner.add(field, constr);
        // The same constraints object is reused, so the buttons keep right and bottom insets of 10
        // while left drops to 0. This leaves 10 pixels between the field and the copy button, and
        // 10 between the two buttons.
        constr.gridx = 1;
        constr.weightx = 0.0;
        constr.fill = GridBagConstraints.NONE;
        constr.insets.left = 0;
        owner.add(copyButton, constr);
        constr.gridx = 2;
        constr.weightx = 0.0;
        constr.fill = GridBagConstraints.NONE;
        constr.insets.left = 0;
        owner.add(openButton, constr);
        TitledBorder label = new TitledBorder(titleKey);
        owner.setBorder(label);
        return owner;
    }

    public void refreshPath() {
        // Assumes the active document is a PageDocument; any other document type makes the cast
        // throw ClassCastException.
        ViewletDescriptor viewletDescriptor = ((PageDocument) DocumentManager.getInstance().getDocument()).getViewletDescriptor();
        // Replaces the field text, so the listeners act on the URL present at the last refresh.
        this.pathField.setText(viewletDescriptor.getViewletUrl());
    }

    /**
     * Package-level accessor that lets the button listeners read the field without holding it
     * themselves.
     */
    static JTextField getPathField(LocationDialog queryDialog) {
        return queryDialog.pathField;
    }

    /**
     * Shared with OpenFolderListener so its failures go to this class's logger.
     */
    static Logger getLogger() {
        return logger;
    }

    // Strings are stored masked and unmasked when the class loads.
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        // One-character inputs get one extra XOR with a fixed value; others are unchanged.
        if (chars.length == 1) {
            chars[0] ^= 0x2a;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The key cycles every five positions by i % 5; for example, index 5 wraps back to the
            // first key. Each char is replaced in place.
            switch (i % 5) {
                case 0:
                    key = 125;
                    break;
                case 1:
                    key = 46;
                    break;
                case 2:
                    key = 83;
                    break;
                case 3:
                    key = 46;
                    break;
                default:
                    key = 42;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interned so equal strings share one instance.
        return new String(chars).intern();
    }

}
