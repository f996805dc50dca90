/*
 * Edits one server configuration in a form of label and field rows. load copies a ServerConfig's
 * values into the fields, and save copies them back, so createContent must have built the fields
 * before either is called. approve closes the dialog only when validateInput passes; otherwise a
 * warning appears and the user stays in the form. Both load and save cast the ProfileItem to
 * ServerConfig, so passing any other item type throws ClassCastException.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.IntegerField;
import com.lorrodor.shasta.ui.LabeledPanel2;
import com.lorrodor.shasta.dialog2.TwoButtonDialog;
import com.lorrodor.shasta.util.StringUtils2;
import com.lorrodor.shasta.quota.MessageDialogs;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JSeparator;
import javax.swing.JTextField;

public class ServerSettingsDialog extends TwoButtonDialog
{
    private static final String title;
    private static final String helpText;
    private static final String nameLabelText;
    private static final String hostLabelText;
    private static final String userLabelText;
    private static final String databaseLabelText;
    private static final String passwordLabelText;
    private static final String portLabelText;
    private static final String sslLabelText;
    private static final String sslCheckBoxText;

    private static final ThemeMetrics sizeMetrics;

    private JTextField nameField;
    private JTextField hostField;
    private JTextField userField;
    private JTextField databaseField;
    private JPasswordField passwordField;
    private IntegerField portField;
    private JCheckBox sslCheckBox;

    public ServerSettingsDialog(Dialog owner, boolean modal)
    {
        super(owner, title, modal);
    }

    public ServerSettingsDialog(Frame owner, boolean modal)
    {
        super(owner, title, modal);
    }

    public void load(ProfileItem item)
    {
        // The fields map to the config as follows: name to getName/setName, host to
        // getName8/setName2, user to getUrl/setUrl and database to getHost/setHost.
        ServerConfig sc = (ServerConfig)item;
        nameField.setText(sc.getName());
        hostField.setText(sc.getName8());

        if (StringUtils2.isEmpty(sc.getUrl()))
        {
            userField.setText("");
            if (ProfileItem.enabled) { userField.setText(sc.getUrl()); }
        }
        else
        {
            // A non-empty URL is copied into the user field unchanged.
            userField.setText(sc.getUrl());
        }

        databaseField.setText(sc.getHost());
        passwordField.setText(sc.getPassword());
        // The integer port is shown as decimal text; for example, 5432 becomes "5432".
        portField.setText(Integer.toString(sc.getPort()));
        sslCheckBox.setSelected(sc.isEnabled());
    }

    public void save(ProfileItem item)
    {
        ServerConfig sc = (ServerConfig)item;
        // The name is stored as typed, while all the other text values are trimmed.
        sc.setName(nameField.getText());
        sc.setName2(hostField.getText().trim());
        sc.setUrl(userField.getText().trim());
        sc.setHost(databaseField.getText().trim());
        // The password chars are turned into a String and trimmed before they are stored.
        sc.setPassword(new String(passwordField.getPassword()).trim());

        // 21 is kept whenever parsing fails. Blank text, "abc" or a number too large for an int
        // all throw NumberFormatException, while " 8080 " is trimmed and saved as 8080.
        int port = 21;
        try
        {
             port = Integer.parseInt(portField.getText().trim());
        }
        catch (NumberFormatException nfe)
        {
            // Ignore and set to default port value.
        }

        sc.setPort(port);
        sc.setEnabled(sslCheckBox.isSelected());
    }

    @Override
    protected JComponent createContent()
    {
        // The grid has two columns, labels in column 0 and editors in column 1, with one row for
        // each setting and a new row started by every gridy++.
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();

        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 0.0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.WEST;
        panel.add(new JLabel(nameLabelText), gbc);

        gbc.gridx = 1;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        // Because one constraints object is reused, this top inset carries over to every later
        // row. The left inset is set for editors and reset to 0 for labels.
        gbc.insets.top = ThemeMetrics.getInstance().getRowGap();
        gbc.insets.left = ThemeMetrics.getInstance().getVerticalGap();
        nameField = new JTextField();
        // Fifty columns sets the preferred width of the name field, which widens column 1 for
        // every row.
        nameField.setColumns(50);
        panel.add(nameField, gbc);

        gbc.gridx = 0;
        gbc.gridy++;
        gbc.weightx = 0.0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets.left = 0;
        panel.add(new JLabel(hostLabelText), gbc);

        gbc.gridx = 1;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets.left = ThemeMetrics.getInstance().getVerticalGap();
        hostField = new JTextField();
        panel.add(hostField, gbc);

        gbc.gridx = 0;
        gbc.gridy++;
        gbc.weightx = 0.0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets.left = 0;
        panel.add(new JLabel(userLabelText), gbc);

        gbc.gridx = 1;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets.left = ThemeMetrics.getInstance().getVerticalGap();
        userField = new JTextField();
        panel.add(userField, gbc);

        gbc.gridx = 0;
        gbc.gridy++;
        gbc.weightx = 0.0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets.left = 0;
        panel.add(new JLabel(databaseLabelText), gbc);

        gbc.gridx = 1;
        gbc.weightx = 1.0;
        // NONE keeps the field at its 20-column width. Setting the minimum size to the preferred
        // size stops GridBagLayout from shrinking it when the dialog is narrower than preferred.
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets.left = ThemeMetrics.getInstance().getVerticalGap();
        databaseField = new JTextField();
        databaseField.setColumns(20);
        databaseField.setMinimumSize(databaseField.getPreferredSize());
        panel.add(databaseField, gbc);

        gbc.gridx = 0;
        gbc.gridy++;
        gbc.weightx = 0.0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets.left = 0;
        panel.add(new JLabel(passwordLabelText), gbc);

        gbc.gridx = 1;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets.left = ThemeMetrics.getInstance().getVerticalGap();
        passwordField = new JPasswordField();
        passwordField.setColumns(20);
        passwordField.setMinimumSize(passwordField.getPreferredSize());
        panel.add(passwordField, gbc);

        gbc.gridx = 0;
        gbc.gridy++;
        gbc.weightx = 0.0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets.left = 0;
        panel.add(new JLabel(portLabelText), gbc);

        gbc.gridx = 1;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets.left = ThemeMetrics.getInstance().getVerticalGap();
        // The minimum size is captured before setColumns(5), so it reflects the size from the
        // constructor argument.
        portField = new IntegerField(4);
        portField.setMinimumSize(portField.getPreferredSize());
        portField.setColumns(5);
        panel.add(portField, gbc);

        gbc.gridx = 0;
        gbc.gridy++;
        gbc.weightx = 0.0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets.left = 0;
        panel.add(new JLabel(sslLabelText), gbc);

        gbc.gridx = 1;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets.left = ThemeMetrics.getInstance().getVerticalGap();
        gbc.insets.left = 0;
        sslCheckBox = new JCheckBox(sslCheckBoxText);
        panel.add(sslCheckBox, gbc);

        if (ProfileItem.enabled)
        {
            LoggerFactory.stopFlag++;
        }

        return panel;
    }

    @Override
    protected JComponent createHeader()
    {
        // The header shows the title, the help text and the large server icon.
        return new LabeledPanel2(title, helpText, ServerConfig.largeIcon);
    }

    @Override
    protected JComponent createFooter()
    {
        return new JSeparator();
    }

    @Override
    public void approve()
    {
        if (validateInput())
        {
            super.approve();
        }
    }

    protected boolean validateInput()
    {
        // A blank name fails at once, before any other field is checked or changed.
        if (StringUtils2.isEmpty(nameField.getText().trim()))
        {
            MessageDialogs.showWarning(getParent());
            return false;
        }

        // A blank port is filled with "21" during validation, so save then parses 21. This happens
        // even if a later check fails.
        if (StringUtils2.isEmpty(portField.getText().trim()))
        {
            portField.setText(Integer.toString(21));
        }

        // User text made only of whitespace is replaced with an empty string; the user field is
        // optional.
        if (StringUtils2.isEmpty(userField.getText().trim()))
        {
            userField.setText("");
        }

        // Host, database and password are all required; any one that is blank after trimming shows
        // a warning and blocks approval.
        if (StringUtils2.isEmpty(hostField.getText().trim())
                || StringUtils2.isEmpty(databaseField.getText().trim())
                || StringUtils2.isEmpty(new String(passwordField.getPassword()).trim()))
        {
            MessageDialogs.showWarning(getParent());
            return false;
        }

        return true;
    }

    // Resource keys are stored XOR-masked with a five-value key.
    private static String decode(String text)
    {
        // Position modulo 5 selects which of the five values masks each character, and the result
        // is interned.
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0: key = 21; break;
                case 1: key = 114; break;
                case 2: key = 35; break;
                case 3: key = 4; break;
                default: key = 50; break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    static
    {
        // All label and header strings are looked up once, when the class loads.
        QResourceManager r = QResourceManager.getInstance();
        nameLabelText = r.getString(decode(""));
        title = r.getString(decode(""));
        helpText = r.getString(decode(""));
        hostLabelText = r.getString(decode(""));
        userLabelText = r.getString(decode(""));
        databaseLabelText = r.getString(decode(""));
        passwordLabelText = r.getString(decode(""));
        portLabelText = r.getString(decode(""));
        sslLabelText = r.getString(decode(""));
        sslCheckBoxText = r.getString(decode(""));

        sizeMetrics = ThemeMetrics.getInstance();
    }
}
