/*
 * Builds a Swing connection-settings dialog on top of TaskDialog that collects a name, URL, user
 * and password in a single-column form. createFormPanel creates the four input fields. loadModel
 * and saveModel exchange the name with a ConfigSetting, while the first, second and third value
 * accessors carry the URL, user and password, so none of these may run before the form panel
 * exists. accept checks the URL against a stored key before handing off to the superclass. Every
 * static text is resolved once at class load through QResourceManager, after its key passes
 * through toXorChars and fromXorChars.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.util.DialogUtils;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * A dialog for entering connection settings.
 */
public class ConnectionDialog2 extends TaskDialog {
    /**
     * Resolved once when the class loads and handed to both superclass constructors as the
     * dialog's title and subtitle.
     */
    private static final String title = QResourceManager.getInstance().getString(fromXorChars(toXorChars(""))); //$NON-NLS-1$
    private static final String subtitle = QResourceManager.getInstance().getString(fromXorChars(toXorChars(""))); //$NON-NLS-1$

    private static final String description = QResourceManager.getInstance().getString(fromXorChars(toXorChars(""))); //$NON-NLS-1$

    /**
     * Caption texts for the four rows of the form, placed above their fields by createFormPanel.
     */
    private static final String nameLabel = QResourceManager.getInstance().getString(fromXorChars(toXorChars(""))); //$NON-NLS-1$
    private static final String urlLabel = QResourceManager.getInstance().getString(fromXorChars(toXorChars(""))); //$NON-NLS-1$
    private static final String userLabel = QResourceManager.getInstance().getString(fromXorChars(toXorChars(""))); //$NON-NLS-1$
    private static final String passwordLabel = QResourceManager.getInstance().getString(fromXorChars(toXorChars(""))); //$NON-NLS-1$

    /**
     * These fields stay null until createFormPanel runs, so every accessor and model method below
     * depends on that call having happened first.
     */
    private JTextField nameField;
    private JTextField urlField;
    private JTextField userField;
    private JPasswordField passwordField;

    private static final String[] lookupKeys;

    static {
        // Holds three keys. accept compares the URL with index 1 and uses index 0 as the alert's
        // resource key, and getFirstValue strips index 2 as a prefix.
        String[] ms = new String[3];
        ms[0] = fromXorChars(
                toXorChars(""));
        ms[1] = fromXorChars(
                toXorChars(""));
        ms[2] = fromXorChars(
            toXorChars(""));
        lookupKeys = ms;
    }

    /**
     * Both constructors differ only in the owner type, and they share the same static title and
     * subtitle.
     */
    public ConnectionDialog2(Frame parent, boolean modal) {
        super(parent, title, subtitle, modal);
    }

    public ConnectionDialog2(Dialog parent, boolean modal) {
        super(parent, title, subtitle, modal);
    }

    @Override
    public void loadModel(ProfileItem item) {
        // The superclass handles its own part first. The cast then throws ClassCastException if
        // the item is not a ConfigSetting.
        super.loadModel(item);
        ConfigSetting value = (ConfigSetting) item;
        nameField.setText(value.getName());
    }

    @Override
    public void saveModel(ProfileItem item) {
        super.saveModel(item);
        ConfigSetting value = (ConfigSetting) item;
        // The name is trimmed on save but loaded as is, so surrounding spaces do not survive a
        // load and save round trip.
        value.setName(nameField.getText().trim());
    }

    @Override
    public void accept() {
        // The match ignores case and surrounding whitespace, so " ABC " and "abc" are treated
        // alike.
        String url = urlField.getText().trim();
        if (url.equalsIgnoreCase(lookupKeys[1])) {
            QResourceManager resourceManager = QResourceManager.getInstance();
            DialogUtils.showAlert(
                resourceManager.getString(lookupKeys[0]),
                this);
            // After the alert, acceptance is stopped only when ProfileItem.enabled is false.
            // Otherwise control falls through to super.accept().
            if (!ProfileItem.enabled) {
                return;
            }
        }
        super.accept();
    }

    @Override
    protected JComponent createFormPanel() {
        boolean b = ProfileItem.enabled;
        JPanel p = new JPanel(new GridBagLayout());

        // One constraints object is reused for every row, so each row resets weightx, fill and
        // insets.top. Labels use weight 0 with no fill, and fields use weight 1 with horizontal
        // fill. The top inset is the row gap before a label and the vertical gap between a label
        // and its field.
        GridBagConstraints c = new GridBagConstraints();
        int vertical = ThemeMetrics.getInstance().getVerticalGap();
        int vertical2 = ThemeMetrics.getInstance().getRowGap();

        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.WEST;
        // The description pane spans the full width and is created with a width argument of 400.
        p.add(ComponentFactory.createHtmlPane(description, 400), c);

        c.gridy++;
        c.weightx = 0;
        c.fill = GridBagConstraints.NONE;
        // The first label gets the theme's section-spacing height, which separates the form rows
        // from the description.
        c.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
        p.add(new JLabel(nameLabel), c);

        c.gridy++;
        c.weightx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets.top = vertical;
        nameField = new JTextField();
        p.add(nameField, c);

        c.gridy++;
        c.weightx = 0;
        c.fill = GridBagConstraints.NONE;
        c.insets.top = vertical2;
        p.add(new JLabel(urlLabel), c);

        c.gridy++;
        c.weightx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets.top = vertical;
        urlField = new JTextField();
        p.add(urlField, c);

        c.gridy++;
        c.weightx = 0;
        c.fill = GridBagConstraints.NONE;
        c.insets.top = vertical2;
        p.add(new JLabel(userLabel), c);

        c.gridy++;
        c.weightx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets.top = vertical;
        userField = new JTextField();
        p.add(userField, c);

        c.gridy++;
        c.weightx = 0;
        c.fill = GridBagConstraints.NONE;
        c.insets.top = vertical2;
        p.add(new JLabel(passwordLabel), c);

        c.gridy++;
        c.weightx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets.top = vertical;
        passwordField = new JPasswordField();
        p.add(passwordField, c);

        if (com.lorrodor.shasta.util.LoggerFactory.stopFlag != 0) {
            ProfileItem.enabled = !b;
        }
        return p;
    }

    @Override
    protected String getFirstValue() {
        // The URL is lowercased and trimmed before any stripping, so the prefix test against
        // lookupKeys[2] is case-insensitive in effect.
        String url = urlField.getText().toLowerCase().trim();

        if (url.startsWith(lookupKeys[2])) {
            url = url.substring(url.indexOf(lookupKeys[2]) + 7);
        }

        if (url.indexOf("") != -1) {
            url = url.substring(0, url.indexOf(""));
        }

        return url;
    }

    @Override
    protected void setFirstValue(String value) {
        urlField.setText(value);
    }

    @Override
    protected String getSecondValue() {
        return userField.getText();
    }

    @Override
    protected void setSecondValue(String value) {
        userField.setText(value);
    }

    @Override
    protected String getThirdValue() {
        // The password is read as a char array and copied into a new String.
        return new String(passwordField.getPassword());
    }

    @Override
    protected void setThirdValue(String value) {
        passwordField.setText(value);
    }

    // Single-character strings get an extra XOR before decoding.
    private static char[] toXorChars(String source) {
        // The array is changed in place and returned, and fromXorChars then applies its own cyclic
        // key on top of this step.
        char[] chars = source.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 0x3a);
        }
        return chars;
    }

    /**
     * Each char is XORed with one of five key values picked by index mod 5, so index 7 uses entry
     * 2. The result is interned.
     */
    private static String fromXorChars(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            chars[i] = (char) (chars[i] ^ (new int[]{'V', '\u001E', 'q', '\n', ':'})[i % 5]);
        }
        return new String(chars).intern();
    }
}
