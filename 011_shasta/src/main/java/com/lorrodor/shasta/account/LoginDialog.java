/*
 * Login form dialog built on ProgressDialog that adds a domain field to the inherited user, host
 * and password handling. loadData and saveData first let the base class move user, host and
 * password through the accessor overrides, then handle the domain on the same item. The item must
 * therefore be both an ItemBase and an ItemEditor, or a ClassCastException results. approve may
 * stop one reserved user name with a warning before handing off to the base approval, which starts
 * the connection worker. All labels are looked up once in the ResourceManager when the class
 * loads.
 */
package com.lorrodor.shasta.account;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.view.NamedItem;

import com.lorrodor.shasta.util.LoggerFactory;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.ui2.ComponentFactory;

public class LoginDialog extends ProgressDialog
{
    private static final String title;
    private static final String message;
    private static final String headerText;
    private static final String domainLabel;
    private static final String userLabel;
    private static final String hostLabel;
    private static final String passwordLabel;
    /**
     * The four input fields exist only after createFormPanel has run, so loadData, saveData,
     * approve and the accessors depend on it having been called first.
     */
    private JTextField domainField;
    private JTextField userField;
    private JTextField hostField;
    private JPasswordField passwordField;
    /**
     * Index 0 is the user name that approve warns about, index 1 is the warning title key and
     * index 2 is the warning message key.
     */
    private static String[] messages = new String[]{decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars(""))};

    static {
        // Each label is resolved once per class load, so changing the resource locale afterwards
        // does not change these texts.
        title = ResourceManager.getInstance().getString(decodeString(toXorChars("")));
        message = ResourceManager.getInstance().getString(decodeString(toXorChars("")));
        headerText = ResourceManager.getInstance().getString(decodeString(toXorChars("")));
        domainLabel = ResourceManager.getInstance().getString(decodeString(toXorChars("")));
        userLabel = ResourceManager.getInstance().getString(decodeString(toXorChars("")));
        hostLabel = ResourceManager.getInstance().getString(decodeString(toXorChars("")));
        passwordLabel = ResourceManager.getInstance().getString(decodeString(toXorChars("")));
    }

    public LoginDialog(final Frame owner, final boolean modal) 
    {
        super(owner, LoginDialog.title, LoginDialog.message, modal);
    }

    public LoginDialog(final Dialog owner, final boolean modal) 
    {
        super(owner, LoginDialog.title, LoginDialog.message, modal);
    }

    @Override
    public void loadData(final NamedItem item) 
    {
        // The base call stores the item and fills user, host and password before the domain is set
        // here.
        super.loadData(item);
        final ItemEditor ti = (ItemEditor)item;
        this.domainField.setText(ti.getDomain());
    }

    @Override
    public void saveData(final NamedItem item) 
    {
        super.saveData(item);
        final ItemEditor ti = (ItemEditor)item;
        // The domain is trimmed here, matching how the base class trims the other three values.
        ti.setDomain(this.domainField.getText().trim());
    }

    @Override
    public void approve() 
    {
        // Trimming and equalsIgnoreCase mean the reserved name also matches when it has
        // surrounding spaces or different case.
        final String user = this.userField.getText().trim();
        if (user.equalsIgnoreCase(LoginDialog.messages[0])) {
            JOptionPane.showMessageDialog(this, ResourceManager.getInstance().getString(LoginDialog.messages[2]), 
                                                    ResourceManager.getInstance().getString(LoginDialog.messages[1]), 
                                                    JOptionPane.WARNING_MESSAGE);
            // While stopFlag is zero, a matching user name ends here without approving, so the
            // dialog stays on the form; a nonzero flag lets approval continue after the warning.
            if (!(LoggerFactory.stopFlag != 0)) {
                return;
            }
        }
        super.approve();
    }

    @Override
    protected JComponent createFormPanel() 
    {
        // Each label and field gets its own grid row in a single column, and every field is given
        // weightx 1.0 with horizontal fill so it stretches to the dialog width.
        final JPanel p = new JPanel(new GridBagLayout());
        final GridBagConstraints c = new GridBagConstraints();
        // sp1 is the small gap between a label and its field, and sp2 is the larger gap that
        // separates one label and field pair from the next.
        final int sp1 = ThemeMetrics.getInstance().getVerticalGap();
        final int sp2 = ThemeMetrics.getInstance().getSectionSpacing().height;
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.WEST;
        // The header text is wrapped at a width of 400.
        p.add(ComponentFactory.createTextArea(LoginDialog.headerText, 400), c);
        ++c.gridy;
        c.weightx = 0.0;
        c.fill = GridBagConstraints.NONE;
        // This uses the same value as sp1, so the first label sits closer to the header than the
        // later labels sit to the fields above them.
        c.insets.top = ThemeMetrics.getInstance().getVerticalGap();
        p.add(new JLabel(LoginDialog.domainLabel), c);
        ++c.gridy;
        c.weightx = 1.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets.top = sp1;
        p.add(this.domainField = new JTextField(), c);
        ++c.gridy;
        c.weightx = 0.0;
        c.fill = GridBagConstraints.NONE;
        c.insets.top = sp2;
        p.add(new JLabel(LoginDialog.userLabel), c);
        ++c.gridy;
        c.weightx = 1.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets.top = sp1;
        p.add(this.userField = new JTextField(), c);
        ++c.gridy;
        c.weightx = 0.0;
        c.fill = GridBagConstraints.NONE;
        c.insets.top = sp2;
        p.add(new JLabel(LoginDialog.hostLabel), c);
        ++c.gridy;
        c.weightx = 1.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets.top = sp1;
        p.add(this.hostField = new JTextField(), c);
        ++c.gridy;
        c.weightx = 0.0;
        c.fill = GridBagConstraints.NONE;
        c.insets.top = sp2;
        p.add(new JLabel(LoginDialog.passwordLabel), c);
        ++c.gridy;
        c.weightx = 1.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets.top = sp1;
        p.add(this.passwordField = new JPasswordField(), c);
        return p;
    }

    @Override
    protected String getUserName() {
        // The value is returned untrimmed; the base saveData trims it, but the base showStep
        // stores it as typed.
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
        // getPassword returns a fresh char array, which is copied into a String here.
        return new String(this.passwordField.getPassword());
    }

    @Override
    protected void setPassword(final String value) {
        this.passwordField.setText(value);
    }

    // Single-character constants get an extra XOR before the main decoding pass.
    private static final char[] toXorChars(final String name) 
    {
        // toCharArray yields a fresh array, so the in-place changes here and in decodeString never
        // alter the literal.
        final char[] values = name.toCharArray();
        if (values.length == 1) {
            final char[] array = values;
            final int n = 0;
            array[n] ^= '7';
        }
        return values;
    }

    // Reverses the repeating five-key XOR applied to the string constants.
    private static final String decodeString(final char[] chars) 
    {
        for (int length = chars.length, i = 0; i < length; ++i) {
            chars[i] ^= (char)((i % 5 == 0) ? 93 : ((i % 5 == 1) ? 87 : ((i % 5 == 2) ? 119 : ((i % 5 == 3) ? 5 : 55))));
        }
        // Interning makes equal decoded constants share a single String instance.
        return new String(chars).intern();
    }
}
