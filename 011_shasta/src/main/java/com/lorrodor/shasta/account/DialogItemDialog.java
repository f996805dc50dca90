package com.lorrodor.shasta.account;

import com.lorrodor.shasta.laf.ThemeMetrics;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.ui2.ComponentFactory;

/**
 * The login dialog of a DialogItem: user, host and password of the account,
 * checked by the connection test of ProgressDialog (as LoginDialog does for
 * an ItemEditor, without its domain; 007 dialog2.LoginDialog2 beside LoginDialog).
 */
public class DialogItemDialog extends ProgressDialog
{
    private static final String title;
    private static final String message;
    private static final String headerText;
    private static final String userLabel;
    private static final String hostLabel;
    private static final String passwordLabel;
    private JTextField userField;
    private JTextField hostField;
    private JPasswordField passwordField;

    static {
        title = ResourceManager.getInstance().getString("");
        message = ResourceManager.getInstance().getString("");
        headerText = ResourceManager.getInstance().getString("");
        userLabel = ResourceManager.getInstance().getString("");
        hostLabel = ResourceManager.getInstance().getString("");
        passwordLabel = ResourceManager.getInstance().getString("");
    }

    public DialogItemDialog(final Frame owner, final boolean modal)
    {
        super(owner, DialogItemDialog.title, DialogItemDialog.message, modal);
    }

    public DialogItemDialog(final Dialog owner, final boolean modal)
    {
        super(owner, DialogItemDialog.title, DialogItemDialog.message, modal);
    }

    @Override
    protected JComponent createFormPanel()
    {
        final JPanel p = new JPanel(new GridBagLayout());
        final GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.WEST;
        p.add(ComponentFactory.createTextArea(DialogItemDialog.headerText, 400), c);
        this.userField = addField(p, c, DialogItemDialog.userLabel, new JTextField());
        this.hostField = addField(p, c, DialogItemDialog.hostLabel, new JTextField());
        this.passwordField = (JPasswordField)addField(p, c, DialogItemDialog.passwordLabel, new JPasswordField());
        return p;
    }

    private static JTextField addField(final JPanel p, final GridBagConstraints c, final String label, final JTextField field)
    {
        ++c.gridy;
        c.weightx = 0.0;
        c.fill = GridBagConstraints.NONE;
        c.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
        p.add(new JLabel(label), c);
        ++c.gridy;
        c.weightx = 1.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets.top = ThemeMetrics.getInstance().getVerticalGap();
        p.add(field, c);
        return field;
    }

    @Override
    protected String getUserName() {
        return this.userField.getText();
    }

    @Override
    protected void setUserName(final String value) {
        this.userField.setText(value);
    }

    @Override
    protected String getHost() {
        return this.hostField.getText();
    }

    @Override
    protected void setHost(final String value) {
        this.hostField.setText(value);
    }

    @Override
    protected String getPassword() {
        return new String(this.passwordField.getPassword());
    }

    @Override
    protected void setPassword(final String value) {
        this.passwordField.setText(value);
    }
}
