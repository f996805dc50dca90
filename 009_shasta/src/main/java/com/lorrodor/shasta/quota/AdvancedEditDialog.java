package com.lorrodor.shasta.quota;

import com.lorrodor.shasta.laf.ThemeMetrics;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.widgets.ActionPanel;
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
 * Edits the default entry (DefaultEntry): the server name is fixed by the entry and
 * kept as it is; the dialog asks for the account name and the password, shows an
 * introduction and a second block of text, and a button that opens the account
 * link (ResourceActionListener). The login is checked by AccountCheckThread.
 * As the copy 002 dialog4.BaseLoginDialog (entry 002 OptionsDialogAction = DefaultEntry).
 */
public class AdvancedEditDialog extends AbstractTaskDialog {

    /** Resource keys: hidden in the copies (empty at run time). */
    private static final String[] keys = { "", "", "", "", "", "", "", "" };

    protected static final String title4;
    protected static final String heading;
    protected static final String introLabel;
    protected static final String firstLabel;
    protected static final String secondLabel;
    protected static final String thirdLabel;
    protected static final String buttonLabel;
    protected static final String hintText;

    static {
        ResourceManager rm = ResourceManager.getInstance();
        title4 = rm.getString(keys[0]);
        heading = rm.getString(keys[1]);
        introLabel = rm.getString(keys[2]);
        firstLabel = rm.getString(keys[3]);
        secondLabel = rm.getString(keys[4]);
        thirdLabel = rm.getString(keys[5]);
        buttonLabel = rm.getString(keys[6]);
        hintText = rm.getString(keys[7]);
    }

    /** The user name of the entry (fixed, not shown). */
    protected String value;

    /** The account name field. */
    protected JTextField inputField;

    /** The password field. */
    protected JPasswordField passwordField;

    public AdvancedEditDialog(Frame parent, boolean modal) {
        super(parent, title4, heading, modal);
    }

    public AdvancedEditDialog(Dialog parent, boolean modal) {
        super(parent, title4, heading, modal);
    }

    protected AdvancedEditDialog(Frame parent, String title, String msg, boolean modal) {
        super(parent, title, msg, modal);
    }

    protected AdvancedEditDialog(Dialog parent, String title, String msg, boolean modal) {
        super(parent, title, msg, modal);
    }

    @Override
    protected ConnectionThread createWorker() {
        return new AccountCheckThread(this);
    }

    @Override
    protected JComponent createForm() {
        JPanel retval = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        int fieldGap = ThemeMetrics.getInstance().getVerticalGap();
        int promptGap = ThemeMetrics.getInstance().getVerticalGap();

        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1;
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        retval.add(ComponentFactory.createWrappedTextArea(introLabel, WRAP_WIDTH), c);

        c.gridy++;
        c.weightx = 0;
        c.fill = GridBagConstraints.NONE;
        c.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
        retval.add(new JLabel(firstLabel), c);

        c.gridy++;
        c.weightx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets.top = fieldGap;
        inputField = new JTextField();
        retval.add(inputField, c);

        c.gridy++;
        c.weightx = 0;
        c.fill = GridBagConstraints.NONE;
        c.insets.top = promptGap;
        retval.add(new JLabel(secondLabel), c);

        c.gridy++;
        c.weightx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets.top = fieldGap;
        passwordField = new JPasswordField();
        retval.add(passwordField, c);

        // the second block of text
        c.gridy++;
        c.weightx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets.top = promptGap;
        retval.add(ComponentFactory.createWrappedTextArea(thirdLabel, WRAP_WIDTH), c);

        // the link button
        ActionPanel button = new ActionPanel(DefaultEntry.icon, buttonLabel, hintText);
        button.addActionListener(new ResourceActionListener(this));
        c.gridy++;
        c.weightx = 0;
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.CENTER;
        c.insets.top = 30;
        c.insets.bottom = 10;
        retval.add(button, c);

        // glue takes up the remaining space
        c.gridy++;
        c.insets.top = 0;
        c.fill = GridBagConstraints.BOTH;
        c.weightx = 1;
        c.weighty = 1;
        retval.add(Box.createGlue(), c);

        return retval;
    }

    @Override
    protected String getUserName() {
        return value;
    }

    @Override
    protected void setUserName(String userName) {
        this.value = userName;
    }

    @Override
    protected String getHost() {
        return inputField.getText();
    }

    @Override
    protected void setHost(String host) {
        inputField.setText(host);
    }

    @Override
    protected String getPassword() {
        return new String(passwordField.getPassword());
    }

    @Override
    protected void setPassword(String password) {
        passwordField.setText(password);
    }
}
