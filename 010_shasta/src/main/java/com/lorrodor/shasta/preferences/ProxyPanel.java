package com.lorrodor.shasta.preferences;

import com.lorrodor.shasta.app.ProxySettings;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.IntegerField;
import com.lorrodor.shasta.ui2.IconTitledPanel;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.theme.UiMetrics;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

/**
 * Display controls used to configure how the application connects to the Internet through a
 * proxy server. The values are stored in {@link ProxySettings}.
 */
class ProxyPanel extends JPanel {

    private static final int DEFAULT_WIDTH = 300;

    private static final UiMetrics metrics = UiMetrics.getInstance();

    private JCheckBox enableCheckBox;
    private JTextField hostField;
    private IntegerField portField;
    private JCheckBox authCheckBox;
    private JTextField userField;
    private JPasswordField passwordField;

    private int width;

    public ProxyPanel() {
        this(DEFAULT_WIDTH);
    }

    public ProxyPanel(int width) {
        this.width = width;
        buildLayout();
        loadSettings();
    }

    public void buildLayout() {
        setLayout(new GridBagLayout());
        setBorder(new EmptyBorder(metrics.getTextFieldInsets()));

        GridBagConstraints gbc = new GridBagConstraints();
        //
        //  Build layout for all fields
        //
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        add(
            new IconTitledPanel(
                    PreferencesDialog.thirdTabTitle,
                    QResourceManager.getInstance().getImage(iconKey),
                    buildFieldPanel()),
            gbc);

        //
        //  Glue Panel
        //
        gbc.gridy++;
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.fill = GridBagConstraints.BOTH;
        add(Box.createGlue(), gbc);
    }

    private JPanel buildFieldPanel() {
        JPanel j = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        //
        //  Header
        //
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1;
        gbc.gridwidth = 2;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        j.add(ComponentFactory.createHtmlPane(headerText, width), gbc);

        //
        //  UseProxyCheckBox
        //
        gbc.gridy++;
        gbc.gridwidth = 2;
        gbc.fill = GridBagConstraints.NONE;
        gbc.weightx = 0;
        gbc.insets.top = metrics.getTitleGapSize().height;
        enableCheckBox = new JCheckBox(enableCheckText);
        enableCheckBox.addActionListener(
            new ActionListener() {

                public void actionPerformed(ActionEvent evt) {
                    setHostFieldsEnabled(enableCheckBox.isSelected());
                }
            });
        j.add(enableCheckBox, gbc);

        //
        //  HostField
        //
        gbc.gridy++;
        gbc.gridwidth = 1;
        gbc.insets.top = 0;
        gbc.insets.left = metrics.getCheckBoxWidth() + 13;
        gbc.anchor = GridBagConstraints.WEST;
        j.add(new JLabel(hostLabelText), gbc);
        gbc.gridx++;
        gbc.insets.left = metrics.getIconGapSize().width;
        hostField = new JTextField(6);
        hostField.setMinimumSize(hostField.getPreferredSize());
        j.add(hostField, gbc);

        //
        //  PortField
        //
        gbc.gridx = 0;
        gbc.gridy++;
        gbc.insets.top = metrics.getMenuItemSize().height - 1;
        gbc.insets.left = metrics.getCheckBoxWidth() + 13;
        j.add(new JLabel(portLabelText), gbc);
        gbc.gridx++;
        gbc.insets.left = metrics.getIconGapSize().width;
        portField = new IntegerField(6);
        portField.setMinimumSize(portField.getPreferredSize());
        j.add(portField, gbc);

        //
        //  RequireAuthCheckBox
        //
        gbc.gridx = 0;
        gbc.gridy++;
        gbc.gridwidth = 2;
        gbc.fill = GridBagConstraints.NONE;
        gbc.weightx = 0;
        gbc.insets.top = metrics.getTitleGapSize().height;
        gbc.insets.left = 0;
        authCheckBox = new JCheckBox(authCheckText);
        authCheckBox.addActionListener(
            new ActionListener() {

                public void actionPerformed(ActionEvent evt) {
                    setAuthFieldsEnabled(authCheckBox.isSelected());
                }
            });
        j.add(authCheckBox, gbc);

        //
        //  UserField
        //
        gbc.gridy++;
        gbc.gridwidth = 1;
        gbc.insets.top = 0;
        gbc.insets.left = metrics.getCheckBoxWidth() + 13;
        gbc.anchor = GridBagConstraints.WEST;
        j.add(new JLabel(userLabelText), gbc);
        gbc.gridx++;
        gbc.insets.left = metrics.getIconGapSize().width;
        userField = new JTextField(23);
        userField.setMinimumSize(userField.getPreferredSize());
        j.add(userField, gbc);

        //
        //  PasswordField
        //
        gbc.gridx = 0;
        gbc.gridy++;
        gbc.insets.top = metrics.getMenuItemSize().height - 1;
        gbc.insets.left = metrics.getCheckBoxWidth() + 13;
        j.add(new JLabel(passwordLabelText), gbc);
        gbc.gridx++;
        gbc.insets.left = metrics.getIconGapSize().width;
        passwordField = new JPasswordField(23);
        passwordField.setMinimumSize(userField.getPreferredSize());
        j.add(passwordField, gbc);
        return j;
    }

    public void loadSettings() {
        //
        //  Load into components
        //
        ProxySettings ps = ProxySettings.getInstance();
        enableCheckBox.setSelected(ps.isEnabled());
        hostField.setText(ProxySettings.getInstance().getUser());
        if (ps.getPort() == 0) {
            portField.setText(PreferenceStore.guard ? String.valueOf(ps.getPort()) : "");
        } else {
            portField.setText(String.valueOf(ps.getPort()));
        }
        setHostFieldsEnabled(ps.isEnabled());
        authCheckBox.setSelected(ps.isAuthEnabled());
        userField.setText(ps.getPassword());
        passwordField.setText(ps.getPassword());
        setAuthFieldsEnabled(ps.isAuthEnabled());
    }

    public void saveSettings() {
        ProxySettings ps = ProxySettings.getInstance();
        ps.setEnabled(enableCheckBox.isSelected());
        ps.setUser(hostField.getText());
        ps.setPort(portField.getIntValue());
        ps.setAuthEnabled(authCheckBox.isSelected());
        ps.setPassword(userField.getText());
        ps.setPassword(passwordField.getText());
        ps.applyToSystem();
    }

    private void setHostFieldsEnabled(boolean b) {
        hostField.setEnabled(b);
        portField.setEnabled(b);
        hostField.setEditable(b);
        portField.setEditable(b);
    }

    private void setAuthFieldsEnabled(boolean b) {
        userField.setEnabled(b);
        passwordField.setEnabled(b);
        userField.setEditable(b);
        passwordField.setEditable(b);
    }

    private static final String iconKey;

    private static final String headerText;
    private static final String enableCheckText;
    private static final String hostLabelText;
    private static final String portLabelText;
    private static final String authCheckText;
    private static final String userLabelText;
    private static final String passwordLabelText;

    static {
        QResourceManager rm;
        //
        //  Scrambled Resources
        //
        rm = QResourceManager.getInstance();
        /* 0 */
        iconKey = decode(toScrambledChars(""));
        /* 1 */
        headerText = rm.getString(decode(toScrambledChars("")));
        /* 2 */
        enableCheckText = rm.getString(decode(toScrambledChars("")));
        /* 3 */
        hostLabelText = rm.getString(decode(toScrambledChars("")));
        /* 4 */
        portLabelText = rm.getString(decode(toScrambledChars("")));
        /* 5 */
        authCheckText = rm.getString(decode(toScrambledChars("")));
        /* 6 */
        userLabelText = rm.getString(decode(toScrambledChars("")));
        /* 7 */
        passwordLabelText = rm.getString(decode(toScrambledChars("")));
    }

//      <decoder>

    private static char[] toScrambledChars(String s) {
        char[] c = s.toCharArray();
        if (c.length == 1) {
            //
            //  Short keys get an extra XOR on their first character
            //
            c[0] = (char) (c[0] ^ '\u0017');
        }
        return c;
    }

    private static String decode(char[] c) {
        int size = c.length;
        for (int n = 0; size > n; n++) {
            switch (n % 5) {
                case 0: {
                    c[n] = (char) (c[n] ^ '\u0004');
                    break;
                }
                case 1: {
                    c[n] = (char) (c[n] ^ '\u000b');
                    break;
                }
                case 2: {
                    c[n] = (char) (c[n] ^ '(');
                    break;
                }
                case 3: {
                    c[n] = (char) (c[n] ^ 'd');
                    break;
                }
                case 4: {
                    c[n] = (char) (c[n] ^ '\u0017');
                    break;
                }
            }
        }
        return new String(c).intern();
    }
//      </decoder>
}
