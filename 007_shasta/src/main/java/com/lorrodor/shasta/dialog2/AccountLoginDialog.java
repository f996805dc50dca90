package com.lorrodor.shasta.dialog2;

import com.lorrodor.shasta.laf.ThemeMetrics;
import com.lorrodor.shasta.ui2.ComponentFactory;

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
 * The login dialog of the default content account ({@link ContentSettingsDialog}):
 * its host is fixed, so the user enters only the login and the password
 * (as 002 dialog4.BaseLoginDialog does for its twin dialog4.OptionsDialogAction).
 * The labels are those of {@link LoginDialog2}.
 */
public class AccountLoginDialog extends AuthDialog
{
    private String host;

    private boolean remember;

    private JTextField loginField;

    private JPasswordField passwordField;

    public AccountLoginDialog(Frame frame, boolean modal)
    {
        super(frame, LoginDialog2.titleText, LoginDialog2.descriptionText, modal);
    }

    public AccountLoginDialog(Dialog dialog, boolean modal)
    {
        super(dialog, LoginDialog2.titleText, LoginDialog2.descriptionText, modal);
    }

    @Override
    protected JComponent createFormPanel()
    {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        int fieldGap = ThemeMetrics.getInstance().getVerticalGap();
        int sectionGap = ThemeMetrics.getInstance().getSectionSpacing().height;

        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1;
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        panel.add(ComponentFactory.createHtmlPane(LoginDialog2.introText, TEXT_WIDTH), c);

        c.gridy++;
        c.weightx = 0;
        c.fill = GridBagConstraints.NONE;
        c.insets.top = sectionGap;
        panel.add(new JLabel(LoginDialog2.loginLabelText), c);

        c.gridy++;
        c.weightx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets.top = fieldGap;
        loginField = new JTextField();
        panel.add(loginField, c);

        c.gridy++;
        c.weightx = 0;
        c.fill = GridBagConstraints.NONE;
        c.insets.top = sectionGap;
        panel.add(new JLabel(LoginDialog2.passwordLabelText), c);

        c.gridy++;
        c.weightx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets.top = fieldGap;
        passwordField = new JPasswordField();
        panel.add(passwordField, c);

        // the remaining space
        c.gridy++;
        c.insets.top = 0;
        c.fill = GridBagConstraints.BOTH;
        c.weighty = 1;
        panel.add(Box.createGlue(), c);

        return panel;
    }

    @Override
    protected String getHost()
    {
        return host;
    }

    @Override
    protected void setHost(String s)
    {
        host = s;
    }

    @Override
    protected String getLogin()
    {
        return loginField.getText();
    }

    @Override
    protected void setLogin(String s)
    {
        loginField.setText(s);
    }

    @Override
    protected String getPassword()
    {
        return new String(passwordField.getPassword());
    }

    @Override
    protected void setPassword(String s)
    {
        passwordField.setText(s);
    }

    @Override
    protected boolean isRememberSelected()
    {
        return remember;
    }

    @Override
    protected void setRemember(boolean flag)
    {
        remember = flag;
    }
}
