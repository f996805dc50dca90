/*
 * Preferences page for proxy settings. It holds a proxy check box with host and port fields, and
 * an authentication check box with user and password fields, all inside a titled, iconed section.
 * The constructor builds the widgets and then loads their values from the LoginSettings singleton.
 * saveSettings writes every field back and then calls applyAuthentication. Each check box gets a
 * listener built with this panel. The package-level static accessors near the end expose the check
 * boxes and the field-enabling methods to code that holds a ProxyPanel reference.
 */
package com.lorrodor.shasta.preferences;

import com.lorrodor.shasta.app.LoginSettings;
import com.lorrodor.shasta.style.LayoutMetrics;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.ui2.LabeledPanel;
import com.lorrodor.shasta.ui2.NumberField;
import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

/**
 * Proxy panel for preferences dialog.
 */
class ProxyPanel extends JPanel
{
    /**
     * Label width used by the no-argument constructor.
     */
    private static final int DEFAULT_WIDTH = 300;
    private
    static final String headerText;
    private
    static final String proxyCheckBoxText;
    private
    static final String hostLabelText;
    private
    static final String portLabelText;
    private
    static final String authCheckBoxText;
    private
    static final String userLabelText;
    private
    static final String passwordLabelText;
    private
    static final LayoutMetrics sizes;

    /**
     * Runs once per class load and resolves every label through the resource manager, with keys
     * built by toXorChars and then xorDecode.
     */
    static
    {
        QResourceManager resources = QResourceManager.getInstance();
        headerText = resources.getString(xorDecode(toXorChars("")));
        proxyCheckBoxText = resources.getString(xorDecode(toXorChars("")));
        hostLabelText = resources.getString(xorDecode(toXorChars("")));
        portLabelText = resources.getString(xorDecode(toXorChars("")));
        authCheckBoxText = resources.getString(xorDecode(toXorChars("")));
        userLabelText = resources.getString(xorDecode(toXorChars("")));
        passwordLabelText = resources.getString(xorDecode(toXorChars("")));
        sizes = LayoutMetrics.getInstance();
    }

    
    /**
     * Wrap width handed to ComponentFactory.createLink for the descriptive text at the top of the
     * section.
     */
    private final int labelWidth;
    private JCheckBox proxyCheckBox;
    private JTextField hostField;
    private NumberField portField;
    private JCheckBox authCheckBox;
    private JTextField userField;
    private JPasswordField passwordField;
    private static final String imageKey = xorDecode(toXorChars(""));


    public ProxyPanel()
    {
        this(DEFAULT_WIDTH);
    }

    /**
     * initLayout must come before loadSettings, because loadSettings writes into the fields that
     * buildFieldsPanel creates.
     */
    public ProxyPanel(int labelWidth)
    {
        this.labelWidth = labelWidth;
        initLayout();
        loadSettings();
    }

    /**
     * Row 0 holds the titled section, with the title taken from PreferencesDialog.TITLE. Row 1 is
     * glue with weighty 1, which absorbs spare height so the section stays at the top.
     */
    public void initLayout()
    {
        setLayout(new GridBagLayout());
        setBorder(new EmptyBorder(sizes.getTableInsets()));
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        LabeledPanel lp = new LabeledPanel(
            PreferencesDialog.TITLE,
            QResourceManager.getInstance().getImage(imageKey),
            buildFieldsPanel());
        add(lp, constraints);
        constraints.gridy++;
        constraints.weightx = 1;
        constraints.weighty = 1;
        constraints.fill = GridBagConstraints.BOTH;
        add(Box.createGlue(), constraints);
    }

    /**
     * Two-column grid: the descriptive text and both check boxes span both columns, and each label
     * sits in column 0 with its field in column 1. Labels are indented by the check box width plus
     * 13 pixels so they line up under the check box text.
     */
    private JPanel buildFieldsPanel()
    {
        JPanel fieldsPanel = new JPanel(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 1;
        // Spanning two columns lets the text run across the label and field columns below it.
        constraints.gridwidth = 2;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        fieldsPanel.add(ComponentFactory.createLink(headerText, labelWidth),
            constraints);

        constraints.gridy++;
        constraints.gridwidth = 2;
        constraints.fill = GridBagConstraints.NONE;
        constraints.weightx = 0;
        constraints.insets.top = sizes.getTightSpacerSize().height;

        proxyCheckBox = new JCheckBox(proxyCheckBoxText);
        // Listener for the proxy check box; it receives this panel as its argument.
        proxyCheckBox.addActionListener(new FirstOptionListener(this));
        fieldsPanel.add(proxyCheckBox, constraints);

        constraints.gridy++;
        constraints.gridwidth = 1;
        constraints.insets.top = 0;
        constraints.insets.left = sizes.getCheckBoxWidth() + 13;
        constraints.anchor = GridBagConstraints.WEST;
        fieldsPanel.add(new JLabel(hostLabelText), constraints);

        constraints.gridx++;
        // Field columns start one icon-text gap to the right of their label rather than at the
        // label indent.
        constraints.insets.left = sizes.getIconTextGapSize().width;
        hostField = new JTextField(6);
        // GridBagLayout falls back to minimum sizes when space is short, so pinning the minimum to
        // the preferred size keeps the field from collapsing.
        hostField.setMinimumSize(hostField.getPreferredSize());
        fieldsPanel.add(hostField, constraints);

        constraints.gridx = 0;
        constraints.gridy++;
        // The second row of each pair gets a top gap one pixel less than the popup gap height; the
        // first row of each pair has no gap.
        constraints.insets.top = sizes.getPopupGapSize().height - 1;
        constraints.insets.left = sizes.getCheckBoxWidth() + 13;
        fieldsPanel.add(new JLabel(portLabelText), constraints);

        constraints.gridx++;
        constraints.insets.left = sizes.getIconTextGapSize().width;
        portField = new NumberField(6);
        portField.setMinimumSize(portField.getPreferredSize());
        fieldsPanel.add(portField, constraints);

        constraints.gridx = 0;
        constraints.gridy++;

        constraints.gridwidth = 2;
        constraints.fill = GridBagConstraints.NONE;
        constraints.weightx = 0;
        constraints.insets.top = sizes.getTightSpacerSize().height;
        // Left inset is reset to 0 so the authentication check box lines up with the proxy check
        // box rather than with the indented labels.
        constraints.insets.left = 0;

        authCheckBox = new JCheckBox(authCheckBoxText);
        authCheckBox.addActionListener(new SecondOptionListener(this));
        fieldsPanel.add(authCheckBox, constraints);

        constraints.gridy++;
        constraints.gridwidth = 1;
        constraints.insets.top = 0;
        constraints.insets.left = sizes.getCheckBoxWidth() + 13;
        constraints.anchor = GridBagConstraints.WEST;
        fieldsPanel.add(new JLabel(userLabelText), constraints);

        constraints.gridx++;
        constraints.insets.left = sizes.getIconTextGapSize().width;
        userField = new JTextField(23);
        userField.setMinimumSize(userField.getPreferredSize());
        fieldsPanel.add(userField, constraints);

        constraints.gridx = 0;
        constraints.gridy++;
        constraints.insets.top = sizes.getPopupGapSize().height - 1;
        constraints.insets.left = sizes.getCheckBoxWidth() + 13;
        fieldsPanel.add(new JLabel(passwordLabelText), constraints);

        constraints.gridx++;
        constraints.insets.left = sizes.getIconTextGapSize().width;
        passwordField = new JPasswordField(23);
        // The password field's minimum size is taken from the user field, which was built with the
        // same 23-column width.
        passwordField.setMinimumSize(userField.getPreferredSize());
        fieldsPanel.add(passwordField, constraints);

        return fieldsPanel;
    }

    /**
     * Copies the singleton's values into the widgets, then enables or disables each field group to
     * match its check box.
     */
    public void loadSettings()
    {
        // Gather settings data.
        LoginSettings settings = LoginSettings.getInstance();

        // Initialize the fields panel.
        proxyCheckBox.setSelected(settings.isEnabled());
        hostField.setText(LoginSettings.getInstance().getUserName());
        // When the stored port is 0, the field is first cleared; any other port is written as its
        // decimal text.
        if (settings.getPort() == 0)
        {
            portField.setText("");
            if (XmlPreferences.loopBreak != 0)
            {
                portField.setText(String.valueOf(settings.getPort()));
            }
        }
        else
        {
            portField.setText(String.valueOf(settings.getPort()));
        }
        // Placed after the values are loaded, so disabled fields still show the stored text.
        setHostFieldsEnabled(settings.isEnabled());
        authCheckBox.setSelected(settings.isSavePassword());
        userField.setText(settings.getServer());
        passwordField.setText(settings.getPassword());
        setPasswordFieldsEnabled(settings.isSavePassword());
    }

    /**
     * Every field is written back whatever the check box states. applyAuthentication runs last, so
     * it sees all the new values.
     */
    public void saveSettings()
    {
        LoginSettings settings = LoginSettings.getInstance();
        // Persist user-entered settings.
        settings.setEnabled(proxyCheckBox.isSelected());
        settings.setUserName(hostField.getText());

        settings.setPort(portField.getNumber());

        settings.setSavePassword(authCheckBox.isSelected());
        settings.setServer(userField.getText());
        settings.setPassword(passwordField.getText());

        // Apply the authentication settings.
        settings.applyAuthentication();
    }

    /**
     * Toggles both enabled and editable on the host and port fields together.
     */
    private void setHostFieldsEnabled(boolean enabled)
    {
        hostField.setEnabled(enabled);
        portField.setEnabled(enabled);
        hostField.setEditable(enabled);
        portField.setEditable(enabled);
    }

    /**
     * Same as setHostFieldsEnabled, but for the user and password fields.
     */
    private void setPasswordFieldsEnabled(boolean enabled)
    {
        userField.setEnabled(enabled);
        passwordField.setEnabled(enabled);
        userField.setEditable(enabled);
        passwordField.setEditable(enabled);
    }

    /**
     * Static package-level accessors that pass through to this panel's private check boxes and
     * enabling methods.
     */
    static JCheckBox getProxyCheckBox(ProxyPanel proxyPanel)
    {
        return proxyPanel.proxyCheckBox;
    }

    static void setHostFieldsEnabled(ProxyPanel proxyPanel, boolean enabled)
    {
        proxyPanel.setHostFieldsEnabled(enabled);
    }

    static JCheckBox getAuthCheckBox(ProxyPanel proxyPanel)
    {
        return proxyPanel.authCheckBox;
    }

    static void setPasswordFieldsEnabled(ProxyPanel proxyPanel, boolean enabled)
    {
        proxyPanel.setPasswordFieldsEnabled(enabled);
    }

    /**
     * Returns the string's chars, XORing the single char with 73 only when the string has exactly
     * one char; longer strings pass through unchanged.
     */
    private static char[] toXorChars(String text)
    {
        char[] chars = text.toCharArray();
        if (chars.length == 1)
        {
            chars[0] ^= (char)73;
        }
        return chars;
    }

    /**
     * In-place XOR of each char with one of five keys picked by position modulo 5; the result is
     * interned, and the passed array is modified.
     */
    private static String xorDecode(char[] chars)
    {
        int len = chars.length;
        for (int i = 0; i < len; i++)
        {
            int xorWith;
            switch (i % 5)
            {
                case 0:
                    xorWith = (char)86;
                    break;
                case 1:
                    xorWith = (char)105;
                    break;
                case 2:
                    xorWith = (char)119;
                    break;
                case 3:
                    xorWith = (char)62;
                    break;
                default:
                    xorWith = (char)73;
                    break;
            }
            chars[i] ^= (char)xorWith;
        }
        return new String(chars).intern();
    }
}
