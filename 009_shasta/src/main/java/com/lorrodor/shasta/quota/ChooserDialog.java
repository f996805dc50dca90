package com.lorrodor.shasta.quota;

import com.lorrodor.shasta.laf.ThemeMetrics;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.widgets.ComponentFactory;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * The short form of AdvancedEditDialog that QuotaManager.showEditor opens for the
 * default entry: a description, the account field and the password, without the
 * second text block and the link button. As the copy 002 dialog4.CredentialsDialog.
 */
public class ChooserDialog extends AdvancedEditDialog {

    /** Resource keys: hidden in the copies (empty at run time). */
    private static final String[] keys = { "", "" };

    private static final String dialogTitle;
    private static final String description;

    static {
        ResourceManager rm = ResourceManager.getInstance();
        dialogTitle = rm.getString(keys[0]);
        description = rm.getString(keys[1]);
    }

    public ChooserDialog(Frame owner, boolean modal) {
        super(owner, title4, dialogTitle, modal);
    }

    public ChooserDialog(Dialog owner, boolean modal) {
        super(owner, title4, dialogTitle, modal);
    }

    @Override
    protected JComponent createForm() {
        JPanel formPanel = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        int s = ThemeMetrics.getInstance().getLineGap();
        int m = ThemeMetrics.getInstance().getTitleGap();

        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1.0;
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        formPanel.add(ComponentFactory.createWrappedTextArea(description, WRAP_WIDTH), c);

        c.gridy++;
        c.weightx = 0.0;
        c.fill = GridBagConstraints.NONE;
        c.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
        formPanel.add(new JLabel(firstLabel), c);

        c.gridy++;
        c.weightx = 1.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets.top = s;
        inputField = new JTextField();
        formPanel.add(inputField, c);

        c.gridy++;
        c.weightx = 0.0;
        c.fill = GridBagConstraints.NONE;
        c.insets.top = m;
        formPanel.add(new JLabel(secondLabel), c);

        c.gridy++;
        c.weightx = 1.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets.top = s;
        passwordField = new JPasswordField();
        formPanel.add(passwordField, c);

        c.gridy++;
        c.insets.top = 0;
        c.fill = GridBagConstraints.BOTH;
        c.weightx = 1.0;
        c.weighty = 1.0;
        formPanel.add(Box.createGlue(), c);

        return formPanel;
    }
}
