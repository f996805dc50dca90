package com.lorrodor.shasta.view;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ActionButton;
import com.lorrodor.shasta.ui2.LabelFactory;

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
 * A {@link BaseDialog}-based dialog for user login.
 */
public class LoginDialog extends BaseDialog {

    // STATE

    /**
     * The localized title string.
     */
    protected static final String titleKey;
    static {
        QResourceManager r = QResourceManager.getInstance();
        titleKey = r.getString(""); //$NON-NLS-1$
    }
    /**
     * The localized dialog message string.
     */
    protected static final String messageKey;
    static {
        QResourceManager r = QResourceManager.getInstance();
        messageKey = r.getString(""); //$NON-NLS-1$
    }
    /**
     * The localized form description string.
     */
    protected static final String descriptionKey;
    static {
        QResourceManager r = QResourceManager.getInstance();
        descriptionKey = r.getString(""); //$NON-NLS-1$
    }
    /**
     * The localized user name label string.
     */
    protected static final String userLabelKey;
    static {
        QResourceManager r = QResourceManager.getInstance();
        userLabelKey = r.getString(""); //$NON-NLS-1$
    }
    /**
     * The localized password label string.
     */
    protected static final String passwordLabelKey;
    static {
        QResourceManager r = QResourceManager.getInstance();
        passwordLabelKey = r.getString(""); //$NON-NLS-1$
    }
    /**
     * The localized password description string.
     */
    protected static final String passwordDescriptionKey;
    static {
        QResourceManager r = QResourceManager.getInstance();
        passwordDescriptionKey = r.getString(""); //$NON-NLS-1$
    }
    /**
     * The localized OK button text string.
     */
    protected static final String okButtonKey;
    static {
        QResourceManager r = QResourceManager.getInstance();
        okButtonKey = r.getString(""); //$NON-NLS-1$
    }
    /**
     * The localized Cancel button text string.
     */
    protected static final String cancelButtonKey;
    static {
        QResourceManager r = QResourceManager.getInstance();
        cancelButtonKey = r.getString(""); //$NON-NLS-1$
    }

    /**
     * The stored server value.
     */
    protected String savedValue;
    /**
     * The user name field.
     */
    protected JTextField userField;
    /**
     * The password field.
     */
    protected JPasswordField passwordField;

    // SETUP

    /**
     * Create a new login dialog in the given owner frame and modality.
     * 
     * @param owner the parent frame
     * @param modal <code>true</code> for a modal dialog, <code>false</code> for a modeless dialog
     */
    public LoginDialog(Frame owner, boolean modal) {
        super(owner, titleKey, messageKey, modal);
    }

    /**
     * Create a new login dialog in the given owner dialog and modality.
     * 
     * @param owner the parent dialog
     * @param modal <code>true</code> for a modal dialog, <code>false</code> for a modeless dialog
     */
    public LoginDialog(Dialog owner, boolean modal) {
        super(owner, titleKey, messageKey, modal);
    }

    /**
     * Create a new login dialog in the given owner frame and modality with given contents.
     * 
     * @param owner the parent frame
     * @param title the dialog title
     * @param message the dialog message
     * @param modal <code>true</code> for a modal dialog, <code>false</code> for a modeless dialog
     */
    protected LoginDialog(Frame owner, String title, String message, boolean modal) {
        super(owner, title, message, modal);
    }

    /**
     * Create a new login dialog in the given owner dialog and modality with given contents.
     * 
     * @param owner the parent dialog
     * @param title the dialog title
     * @param message the dialog message
     * @param modal <code>true</code> for a modal dialog, <code>false</code> for a modeless dialog
     */
    protected LoginDialog(Dialog owner, String title, String message, boolean modal) {
        super(owner, title, message, modal);
    }

    // OPERATIONS

    /**
     * @see com.lorrodor.shasta.view.BaseDialog#createWorker()
     */
    @Override
    protected DialogWorker createWorker() {
        return new LoginWorker(this);
    }

    /**
     * When the dialog is initially displayed, this component should gain input focus.
     * 
     * @see com.lorrodor.shasta.view.BaseDialog#getFocusComponent()
     */
    @Override
    protected JComponent getFocusComponent() {
        return userField;
    }

    /**
     * Create a default implementation of the form panel.
     * 
     * @see com.lorrodor.shasta.view.BaseDialog#createFormPanel()
     */
    @Override
    protected JComponent createFormPanel() {
        // Create container
        JPanel result = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        // Configure layout spacing
        int expandOffset = layoutMetrics.getLabelFieldGap().height;
        int compactOffset = layoutMetrics.getFieldGap().height;
        // Add descriptive text (may wrap)
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1.0D;
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        result.add(LabelFactory.createWrappedLabel(descriptionKey, 400),
                c);
        // Add user name label
        c.gridy++;
        c.weightx = 0.0D;
        c.fill = GridBagConstraints.NONE;
        c.insets.top = layoutMetrics.getParagraphGap().height;
        result.add(new JLabel(userLabelKey), c);
        // Add user name field
        c.gridy++;
        c.weightx = 1.0D;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets.top = expandOffset;
        userField = new JTextField();
        result.add(userField, c);
        // Add password label
        c.gridy++;
        c.weightx = 0.0D;
        c.fill = GridBagConstraints.NONE;
        c.insets.top = compactOffset;
        result.add(new JLabel(passwordLabelKey), c);
        // Add password field
        c.gridy++;
        c.weightx = 1.0D;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets.top = expandOffset;
        passwordField = new JPasswordField();
        result.add(passwordField, c);
        // Add password hint
        c.gridy++;
        c.weightx = 1.0D;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets.top = compactOffset;
        result.add(LabelFactory.createWrappedLabel(passwordDescriptionKey, 400),
                c);
        // Add buttons
        ActionButton buttons = new ActionButton(Assets.buttonIcon, okButtonKey, cancelButtonKey);
        buttons.addActionListener(new LoginActionListener(this));
        c.gridy++;
        c.weightx = 0.0D;
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.CENTER;
        c.insets.top = 30;
        c.insets.bottom = 10;
        result.add(buttons, c);
        // Pad with glue to keep rows in place
        c.gridy++;
        c.insets.top = 0;
        c.fill = GridBagConstraints.BOTH;
        c.weightx = 1.0D;
        c.weighty = 1.0D;
        result.add(Box.createGlue(), c);
        return result;
    }

    /**
     * @see com.lorrodor.shasta.view.BaseDialog#getServer()
     */
    @Override
    protected String getServer() {
        return savedValue;
    }

    /**
     * @see com.lorrodor.shasta.view.BaseDialog#setServer(String)
     */
    @Override
    protected void setServer(String value) {
        savedValue = value;
    }

    /**
     * Return the current user name.
     * 
     * @see com.lorrodor.shasta.view.BaseDialog#getUser()
     */
    @Override
    protected String getUser() {
        return userField.getText();
    }

    /**
     * Set the current user name.
     * 
     * @see com.lorrodor.shasta.view.BaseDialog#setUser(java.lang.String)
     */
    @Override
    protected void setUser(String value) {
        userField.setText(value);
    }

    /**
     * Return the current password.
     * 
     * @see com.lorrodor.shasta.view.BaseDialog#getPassword()
     */
    @Override
    protected String getPassword() {
        char[] chars = passwordField.getPassword();
        return new String(chars);
    }

    /**
     * Set the current password.
     * 
     * @see com.lorrodor.shasta.view.BaseDialog#setPassword(java.lang.String)
     */
    @Override
    protected void setPassword(String value) {
        passwordField.setText(value);
    }

}
