package com.lorrodor.shasta.editor;

import com.lorrodor.shasta.dialog2.TwoButtonDialog;
import com.lorrodor.shasta.laf.ThemeMetrics;
import com.lorrodor.shasta.util.Dialogs;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Asks for the password of the current view settings before they may be
 * changed; approved only when it matches.
 */
class CopyDialog extends TwoButtonDialog {

    private JTextField passwordField;
    private final PageManager owner;

    public CopyDialog(PageManager manager, Frame frame) {
        super(frame, PageManager.getRenamePrompt());
        owner = manager;
    }

    @Override
    protected JComponent getFocusComponent() {
        return passwordField;
    }

    @Override
    protected JComponent createContent() {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.gridwidth = 2;
        constraints.anchor = GridBagConstraints.WEST;
        panel.add(new JLabel(PageManager.getImportName()), constraints);
        constraints.gridy++;
        constraints.gridwidth = 1;
        constraints.insets.top = ThemeMetrics.getInstance().getVerticalGap();
        panel.add(new JLabel(PageManager.getCopyName()), constraints);
        constraints.gridx++;
        constraints.weightx = 1.0;
        constraints.insets.left = ThemeMetrics.getInstance().getTitleGap();
        passwordField = new JPasswordField(20);
        panel.add(passwordField, constraints);
        return panel;
    }

    @Override
    public void approve() {
        String text = passwordField.getText().trim();
        if (!owner.getCurrent().getPath().equals(text)) {
            Dialogs.showWarning(PageManager.getExportName(), this);
            return;
        }
        super.approve();
    }
}
