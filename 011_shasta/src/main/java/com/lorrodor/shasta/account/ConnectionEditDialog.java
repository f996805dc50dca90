package com.lorrodor.shasta.account;

import com.lorrodor.shasta.view.NamedItem;

import com.lorrodor.shasta.laf.ThemeMetrics;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.ui2.HeaderPanel;
import com.lorrodor.shasta.dialog2.TwoButtonDialog;
import com.lorrodor.shasta.util.StringUtils;

/**
 * Edits a ConnectionEntry: its name, host, user, port, URL and whether the
 * connection is secure (as ItemEditDialog edits a FileEntry; the site dialog
 * 007 dialog2.SiteEditDialog beside it).
 */
public class ConnectionEditDialog extends TwoButtonDialog
{
    private static final String dialogTitle = ResourceManager.getInstance().getString("");
    private static final String headerText = ResourceManager.getInstance().getString("");
    private static final String nameLabelText = ResourceManager.getInstance().getString("");
    private static final String hostLabelText = ResourceManager.getInstance().getString("");
    private static final String userLabelText = ResourceManager.getInstance().getString("");
    private static final String portLabelText = ResourceManager.getInstance().getString("");
    private static final String urlLabelText = ResourceManager.getInstance().getString("");
    private static final String secureText = ResourceManager.getInstance().getString("");

    private JTextField nameField;
    private JTextField hostField;
    private JTextField userField;
    private JSpinner portSpinner;
    private JTextField urlField;
    private JCheckBox secureCheckBox;

    public ConnectionEditDialog(Frame owner, boolean modal)
    {
        super(owner, dialogTitle, modal);
    }

    public ConnectionEditDialog(Dialog owner, boolean modal)
    {
        super(owner, dialogTitle, modal);
    }

    public void loadItem(NamedItem item)
    {
        ConnectionEntry entry = (ConnectionEntry) item;
        nameField.setText(entry.getName());
        hostField.setText(entry.getHost());
        userField.setText(entry.getUser());
        portSpinner.setValue(new Integer(entry.getPort()));
        urlField.setText(entry.getUrl());
        secureCheckBox.setSelected(entry.isSecure());
    }

    public void saveItem(NamedItem item)
    {
        ConnectionEntry entry = (ConnectionEntry) item;
        entry.setName(nameField.getText().trim());
        entry.setHost(hostField.getText().trim());
        entry.setUser(userField.getText().trim());
        entry.setPort(((Integer) portSpinner.getValue()).intValue());
        entry.setUrl(urlField.getText().trim());
        entry.setSecure(secureCheckBox.isSelected());
    }

    @Override
    protected JComponent createContent()
    {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = -1;
        c.anchor = GridBagConstraints.WEST;
        nameField = (JTextField) addField(panel, c, nameLabelText, new JTextField(40), 0);
        hostField = (JTextField) addField(panel, c, hostLabelText, new JTextField(), 1);
        userField = (JTextField) addField(panel, c, userLabelText, new JTextField(), 1);
        portSpinner = (JSpinner) addField(panel, c, portLabelText,
                new JSpinner(new SpinnerNumberModel(ConnectionEntry.defaultPort, 1, 65535, 1)), 1);
        urlField = (JTextField) addField(panel, c, urlLabelText, new JTextField(), 1);
        c.gridy++;
        c.weightx = 0.0;
        c.fill = GridBagConstraints.NONE;
        c.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
        secureCheckBox = new JCheckBox(secureText);
        panel.add(secureCheckBox, c);
        return panel;
    }

    private static JComponent addField(JPanel panel, GridBagConstraints c, String label, JComponent field, int gap)
    {
        c.gridy++;
        c.weightx = 0.0;
        c.fill = GridBagConstraints.NONE;
        c.insets.top = gap * ThemeMetrics.getInstance().getSectionSpacing().height;
        panel.add(new JLabel(label), c);
        c.gridy++;
        c.weightx = 1.0;
        c.fill = field instanceof JSpinner ? GridBagConstraints.NONE : GridBagConstraints.HORIZONTAL;
        c.insets.top = ThemeMetrics.getInstance().getLineGap();
        panel.add(field, c);
        return field;
    }

    @Override
    protected JComponent createHeader()
    {
        return new HeaderPanel(dialogTitle, headerText, ConnectionEntry.fileIcon);
    }

    @Override
    protected JComponent createFooter()
    {
        return new JSeparator();
    }

    @Override
    public void approve()
    {
        if (StringUtils.isBlank(nameField.getText()) || StringUtils.isBlank(hostField.getText())) {
            MessageDialogs.showWarning(getParent());
            return;
        }
        super.approve();
    }
}
