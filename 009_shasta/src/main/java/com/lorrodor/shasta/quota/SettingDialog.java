package com.lorrodor.shasta.quota;

import com.lorrodor.shasta.bb.dialog.TwoButtonDialog;
import com.lorrodor.shasta.ftp.ConnectionSettings;
import com.lorrodor.shasta.ftp.FtpEvent;
import com.lorrodor.shasta.ftp.FtpException;
import com.lorrodor.shasta.ftp.FtpListener;
import com.lorrodor.shasta.ftp.TaskState;
import com.lorrodor.shasta.laf.ThemeMetrics;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.ui2.IntegerField;
import com.lorrodor.shasta.ui7.UploadTask;
import com.lorrodor.shasta.util.MessageDialogs;
import com.lorrodor.shasta.widgets.LabeledIconPanel;

import java.awt.CardLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JProgressBar;
import javax.swing.JSeparator;
import javax.swing.JTextField;

/**
 * Edits an FTP entry (SettingItem): name, user, optional host, folder, password,
 * port (default 21) and the remember flag; its connect button tries the connection
 * in the background (UploadTask) and reports the outcome. As the copies
 * 001 ui7.ConnectionDialog (WebPageEntry) and 002 dialog4.ConnectionDialog (ConfigEntry):
 * fields in the order of the entry's constructor.
 */
public class SettingDialog extends TwoButtonDialog implements FtpListener {

    /** Resource keys: hidden in the copies (empty at run time). */
    private static final String[] keys = { "", "", "", "", "", "", "", "", "", "", "", "" };

    private static final String nameLabel;
    private static final String dialogTitle;
    private static final String headerSubtitle;
    private static final String userLabel;
    private static final String hostLabel;
    private static final String folderLabel;
    private static final String passwordLabel;
    private static final String portLabel;
    private static final String rememberLabel;
    private static final String rememberText;
    private static final String connectButtonText;
    private static final String successMessage;

    /** Names of the progress cards (hidden in the copies). */
    private static final String[] cardKeys = { "", "" };

    static {
        ResourceManager rm = ResourceManager.getInstance();
        nameLabel = rm.getString(keys[0]);
        dialogTitle = rm.getString(keys[1]);
        headerSubtitle = rm.getString(keys[2]);
        userLabel = rm.getString(keys[3]);
        hostLabel = rm.getString(keys[4]);
        folderLabel = rm.getString(keys[5]);
        passwordLabel = rm.getString(keys[6]);
        portLabel = rm.getString(keys[7]);
        rememberLabel = rm.getString(keys[8]);
        rememberText = rm.getString(keys[9]);
        connectButtonText = rm.getString(keys[10]);
        successMessage = rm.getString(keys[11]);
    }

    private JTextField nameField;
    private JTextField userField;
    private JTextField hostField;
    private JTextField folderField;
    private JPasswordField passwordField;
    private IntegerField portField;
    private JCheckBox rememberBox;
    private JButton connectButton;
    private CardLayout cardLayout;
    private JPanel cardPanel;
    private JProgressBar progressBar;
    private UploadTask worker;

    public SettingDialog(Dialog owner, boolean modal) {
        super(owner, dialogTitle, modal);
    }

    public SettingDialog(Frame owner, boolean modal) {
        super(owner, dialogTitle, modal);
    }

    public void loadItem(SettingItem item) {
        nameField.setText(item.getName());
        userField.setText(item.getKey());
        if (item.getTarget() == null || item.getTarget().length() == 0) {
            hostField.setText("");
            if (WizardStep.strict != 0) {
                hostField.setText(item.getTarget());
            }
        } else {
            hostField.setText(item.getTarget());
        }
        folderField.setText(item.getFile());
        passwordField.setText(item.getNote());
        portField.setText(Integer.toString(item.getHeight()));
        rememberBox.setSelected(item.isEnabled());
    }

    public void storeItem(SettingItem item) {
        item.setName(nameField.getText());
        item.setKey(userField.getText().trim());
        item.setTarget(hostField.getText().trim());
        item.setFile(folderField.getText().trim());
        item.setNote(new String(passwordField.getPassword()).trim());
        item.setHeight(readPort());
        item.setEnabled(rememberBox.isSelected());
    }

    private int readPort() {
        int port = SettingItem.defaultHeight;
        try {
            port = Integer.parseInt(portField.getText().trim());
        } catch (NumberFormatException ex) {
        }
        return port;
    }

    @Override
    protected JComponent createContentComponent() {
        ThemeMetrics metrics = ThemeMetrics.getInstance();
        JPanel form = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.anchor = GridBagConstraints.WEST;

        nameField = new JTextField();
        nameField.setColumns(50);
        addRow(form, c, nameLabel, nameField, GridBagConstraints.HORIZONTAL, metrics);
        c.insets.top = metrics.getRowGap();
        userField = new JTextField();
        addRow(form, c, userLabel, userField, GridBagConstraints.HORIZONTAL, metrics);
        hostField = new JTextField();
        addRow(form, c, hostLabel, hostField, GridBagConstraints.HORIZONTAL, metrics);
        folderField = new JTextField();
        folderField.setColumns(20);
        folderField.setMinimumSize(folderField.getPreferredSize());
        addRow(form, c, folderLabel, folderField, GridBagConstraints.NONE, metrics);
        passwordField = new JPasswordField();
        passwordField.setColumns(20);
        passwordField.setMinimumSize(passwordField.getPreferredSize());
        addRow(form, c, passwordLabel, passwordField, GridBagConstraints.NONE, metrics);
        portField = new IntegerField(4);
        portField.setMinimumSize(portField.getPreferredSize());
        portField.setColumns(5);
        addRow(form, c, portLabel, portField, GridBagConstraints.NONE, metrics);
        rememberBox = new JCheckBox(rememberText);
        addRow(form, c, rememberLabel, rememberBox, GridBagConstraints.NONE, metrics);

        c.gridx = 1;
        c.weightx = 1.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets.left = 0;
        form.add(createButtonRow(), c);
        return form;
    }

    /** Adds a label in column 0 and its field in column 1 of the next row. */
    private void addRow(JPanel form, GridBagConstraints c, String label, JComponent field, int fill, ThemeMetrics metrics) {
        c.gridx = 0;
        c.weightx = 0.0;
        c.fill = GridBagConstraints.NONE;
        c.insets.left = 0;
        form.add(new JLabel(label), c);
        c.gridx = 1;
        c.weightx = 1.0;
        c.fill = fill;
        c.insets.left = metrics.getVerticalGap();
        form.add(field, c);
        c.gridy++;
    }

    @Override
    protected JComponent createTopComponent() {
        return new LabeledIconPanel(dialogTitle, headerSubtitle, SettingItem.errorIcon);
    }

    @Override
    protected JComponent createMiddleComponent() {
        return new JSeparator();
    }

    /** The row holding the connect button and the progress card. */
    protected JComponent createButtonRow() {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 0.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.WEST;
        connectButton = new JButton(connectButtonText);
        connectButton.addActionListener(e -> startConnect());
        panel.add(connectButton, c);

        c.gridx++;
        c.weightx = 1.0;
        c.insets.left = 5;
        panel.add(createProgressPanel(), c);
        return panel;
    }

    private JPanel createProgressPanel() {
        JPanel pan = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.WEST;
        progressBar = new JProgressBar();
        progressBar.setIndeterminate(true);
        pan.add(progressBar, c);

        cardLayout = new CardLayout();
        cardPanel = new JPanel(cardLayout);
        cardPanel.add(pan, cardKeys[0]);
        cardPanel.add(new JPanel(), cardKeys[1]);
        cardLayout.show(cardPanel, cardKeys[1]);
        return cardPanel;
    }

    /** Stops the connection test before cancelling. */
    @Override
    public void cancel() {
        stopWorker();
        super.cancel();
    }

    /** Stops the connection test and accepts only complete input. */
    @Override
    public void confirm() {
        stopWorker();
        if (validateInput()) {
            super.confirm();
        }
    }

    private void stopWorker() {
        if (worker != null) {
            worker.cancel();
            worker = null;
        }
    }

    protected boolean validateInput() {
        if (nameField.getText().trim().length() == 0) {
            com.lorrodor.shasta.quota.MessageDialogs.showError(getParent());
            return false;
        }
        if (portField.getText().trim().length() == 0) {
            portField.setText(Integer.toString(SettingItem.defaultHeight));
        }
        if (hostField.getText().trim().length() == 0) {
            hostField.setText("");
        }
        if (userField.getText().trim().length() == 0
                || folderField.getText().trim().length() == 0
                || new String(passwordField.getPassword()).trim().length() == 0) {
            com.lorrodor.shasta.quota.MessageDialogs.showError(getParent());
            return false;
        }
        return true;
    }

    /** Tries the connection with the entered values in the background. */
    public void startConnect() {
        String user = userField.getText().trim();
        String server = hostField.getText().trim();
        String folder = folderField.getText().trim();
        String password = new String(passwordField.getPassword()).trim();
        boolean save = rememberBox.isSelected();
        connectButton.setEnabled(false);
        cardLayout.show(cardPanel, cardKeys[0]);
        ConnectionSettings parms = new ConnectionSettings(user, folder, password, readPort(), save);
        worker = new UploadTask(parms, server);
        worker.addListener(this);
        worker.start();
    }

    public void handleEvent(FtpEvent event) {
        if (event.getType() == TaskState.ERROR || event.getType() == TaskState.COMPLETE) {
            connectButton.setEnabled(true);
            worker = null;
            cardLayout.show(cardPanel, cardKeys[1]);
            if (event.getType() == TaskState.ERROR) {
                String msg = null;
                if (event.getError() != null) {
                    msg = event.getError().getLocalizedMessage();
                }
                if (msg == null || msg.length() == 0) {
                    msg = FtpException.unknownError;
                }
                MessageDialogs.showError(msg, this);
                if (WizardStep.strict == 0) {
                    return;
                }
            }
            if (event.getType() == TaskState.COMPLETE) {
                MessageDialogs.showMessage(successMessage, this);
            }
        }
    }
}
