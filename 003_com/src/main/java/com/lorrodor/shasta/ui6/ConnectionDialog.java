/*
 * Edits the connection settings of an FtpServer profile item. populateFields copies the item's
 * name, server, path, host, password, port and passive flag into form fields, and applyFields
 * writes the edited values back. Those fields exist only once createMainComponent has built the
 * form, so it must have run before either copy method is called. accept reaches the base accept
 * only when validateInput passes: name, server, user and password must all be non-blank. A blank
 * port is reset to 21 along the way.
 */
package com.lorrodor.shasta.ui6;

import com.lorrodor.shasta.view.ProfileItem;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.ui2.IntegerField;
import com.lorrodor.shasta.ui2.TitledInfoPanel;
import com.lorrodor.shasta.filechooser.TwoButtonDialog2;
import com.lorrodor.shasta.style.LayoutMetrics;
import com.lorrodor.shasta.util.TextUtils;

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

public class ConnectionDialog extends TwoButtonDialog2 {

    /**
     * Each label is looked up once, when the class initialises, by passing its key through decode
     * and then QResourceManager. The results are shared by every dialog instance.
     */
    private static final String nameLabel = QResourceManager.getInstance().getString(decode(""));
    private static final String dialogTitle = QResourceManager.getInstance().getString(decode(""));
    private static final String helpTitle = QResourceManager.getInstance().getString(decode(""));
    private static final String serverLabel = QResourceManager.getInstance().getString(decode(""));
    private static final String databaseLabel = QResourceManager.getInstance().getString(decode(""));
    private static final String userLabel = QResourceManager.getInstance().getString(decode(""));
    private static final String passwordLabel = QResourceManager.getInstance().getString(decode(""));
    private static final String portLabel = QResourceManager.getInstance().getString(decode(""));
    private static final String checkBoxLabel = QResourceManager.getInstance().getString(decode(""));
    private static final String checkBoxText = QResourceManager.getInstance().getString(decode(""));
    
    /**
     * Shared LayoutMetrics singleton that supplies the vertical gap between rows and the
     * horizontal gap between a label and its field.
     */
    private static final LayoutMetrics sizes;
    
    /**
     * Created in createMainComponent and null until then. The user field is paired with the item's
     * host property, not a user property.
     */
    private JTextField nameField, serverField, databaseField, userField;

    private JPasswordField passwordField;

    private IntegerField portField;

    private JCheckBox checkBox;

    static {
        sizes = LayoutMetrics.getInstance();
    }

    public ConnectionDialog(Dialog d, boolean b) {
        super(d, dialogTitle, b);
    }

    public ConnectionDialog(Frame s, boolean b) {
        super(s, dialogTitle, b);
    }

    /**
     * Casts to FtpServer, so passing any other ProfileItem subtype fails with ClassCastException.
     * The port is shown as decimal text, for example 2121 becomes "2121".
     */
    public void populateFields(ProfileItem item) {
        FtpServer c = (FtpServer) item;
        nameField.setText(c.getName());
        serverField.setText(c.getServer());
        if (TextUtils.isEmpty(c.getPath())) {
            databaseField.setText("");
            if (ProfileItem.enabled) {
                databaseField.setText(c.getPath());
            }
        } else {
            databaseField.setText(c.getPath());
        }
        userField.setText(c.getHost());
        passwordField.setText(c.getPassword());
        portField.setText(Integer.toString(c.getPort()));
        checkBox.setSelected(c.isPassive());
    }

    /**
     * Everything except the name is trimmed before it is stored. The password is copied out of the
     * char array into a String and then trimmed.
     */
    public void applyFields(ProfileItem item) {
        FtpServer c = (FtpServer) item;
        c.setName(nameField.getText());
        c.setServer(serverField.getText().trim());
        c.setPath(databaseField.getText().trim());
        c.setHost(userField.getText().trim());
        String password = new String(passwordField.getPassword()).trim();
        c.setPassword(password);
        int port;
        // Text that is not a valid int, such as "abc", or that overflows int, such as
        // "99999999999", falls back to port 21 instead of propagating the exception.
        try {
            port = Integer.parseInt(portField.getText().trim());
        } catch (NumberFormatException e) {
            port = 21;
        }
        c.setPort(port);
        c.setPassive(checkBox.isSelected());
    }

    @Override
    protected JComponent createMainComponent() {
        boolean b = ProfileItem.enabled;
        JPanel splitContent = new JPanel(new GridBagLayout());

        GridBagConstraints c = new GridBagConstraints();

        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 0;
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.WEST;
        JLabel label = new JLabel(nameLabel);
        splitContent.add(label, c);
        c.gridx = 1;
        c.weightx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        // The top inset is set only here, but because the constraints object is reused, every
        // later row inherits the same vertical gap.
        c.insets.top = sizes.getPopupGapSize().height;
        c.insets.left = sizes.getIconTextGapSize().width;
        nameField = new JTextField();
        nameField.setColumns(50);
        splitContent.add(nameField, c);

        c.gridx = 0;
        c.gridy++;
        c.weightx = 0;
        c.fill = GridBagConstraints.NONE;
        c.insets.left = 0;
        label = new JLabel(serverLabel);
        splitContent.add(label, c);
        c.gridx = 1;
        c.weightx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets.left = sizes.getIconTextGapSize().width;
        serverField = new JTextField();
        splitContent.add(serverField, c);

        c.gridx = 0;
        c.gridy++;
        c.weightx = 0;
        c.fill = GridBagConstraints.NONE;
        c.insets.left = 0;
        label = new JLabel(databaseLabel);
        splitContent.add(label, c);
        c.gridx = 1;
        c.weightx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets.left = sizes.getIconTextGapSize().width;
        databaseField = new JTextField();
        splitContent.add(databaseField, c);

        c.gridx = 0;
        c.gridy++;
        c.weightx = 0;
        c.fill = GridBagConstraints.NONE;
        c.insets.left = 0;
        label = new JLabel(userLabel);
        splitContent.add(label, c);
        c.gridx = 1;
        c.weightx = 1;
        // Unlike name, server and database, the user, password and port fields do not stretch.
        // Their minimum size is pinned to their preferred size so GridBag keeps them at full width
        // when the dialog is narrow.
        c.fill = GridBagConstraints.NONE;
        c.insets.left = sizes.getIconTextGapSize().width;
        userField = new JTextField();
        userField.setColumns(20);
        userField.setMinimumSize(userField.getPreferredSize());
        splitContent.add(userField, c);

        c.gridx = 0;
        c.gridy++;
        c.weightx = 0;
        c.fill = GridBagConstraints.NONE;
        c.insets.left = 0;
        label = new JLabel(passwordLabel);
        splitContent.add(label, c);
        c.gridx = 1;
        c.weightx = 1;
        c.fill = GridBagConstraints.NONE;
        c.insets.left = sizes.getIconTextGapSize().width;
        passwordField = new JPasswordField();
        passwordField.setColumns(20);
        passwordField.setMinimumSize(passwordField.getPreferredSize());
        splitContent.add(passwordField, c);

        c.gridx = 0;
        c.gridy++;
        c.weightx = 0;
        c.fill = GridBagConstraints.NONE;
        c.insets.left = 0;
        label = new JLabel(portLabel);
        splitContent.add(label, c);
        c.gridx = 1;
        c.weightx = 1;
        c.fill = GridBagConstraints.NONE;
        c.insets.left = sizes.getIconTextGapSize().width;
        portField = new IntegerField(4);
        portField.setMinimumSize(portField.getPreferredSize());
        portField.setColumns(5);
        splitContent.add(portField, c);
        
        c.gridx = 0;
        c.gridy++;
        c.weightx = 0;
        c.fill = GridBagConstraints.NONE;
        c.insets.left = 0;
        label = new JLabel(checkBoxLabel);
        splitContent.add(label, c);
        c.gridx = 1;
        c.weightx = 1;
        c.fill = GridBagConstraints.NONE;
        c.insets.left = sizes.getIconTextGapSize().width;
        c.insets.left = 0;
        checkBox = new JCheckBox(checkBoxText);
        splitContent.add(checkBox, c);
        if (b) Node.flag = !Node.flag;
        return splitContent;
    }

    @Override
    protected JComponent createTopComponent() {
        // Header panel built from the dialog title, the help text and the FtpServer icon.
        return new TitledInfoPanel(dialogTitle, helpTitle, FtpServer.disabledIcon);
    }

    @Override
    protected JComponent createBottomComponent() {
        return new JSeparator();
    }

    @Override
    public void accept() {
        if (validateInput()) {
            super.accept();
        }
    }

    /**
     * Checks run in a fixed order: the name first, then the port and database fields are
     * normalised, then server, user and password are checked. For example, name "x", port "   "
     * and server "" first rewrites the port to "21" and then shows the error and returns false. A
     * whitespace-only database field becomes empty.
     */
    protected boolean validateInput() {
        if (TextUtils.isEmpty(nameField.getText().trim())) {
            Dialogs.showError(getParent());
            return false;
        }
        if (TextUtils.isEmpty(portField.getText().trim())) {
            portField.setText(Integer.toString(21));
        }
        if (TextUtils.isEmpty(databaseField.getText().trim())) {
            databaseField.setText("");
        }
        if (TextUtils.isEmpty(serverField.getText().trim()) || TextUtils.isEmpty(userField.getText().trim()) || TextUtils.isEmpty(new String(passwordField.getPassword()).trim())) {
            Dialogs.showError(getParent());
            return false;
        }
        return true;
    }

    // Reverses the XOR scrambling applied to the string constants
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        // Each character is XORed with one of five fixed keys chosen by its index modulo 5, so
        // indexes 0, 5 and 10 share one key. The result is interned, so equal outputs share a
        // single String instance.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 126;
                    break;
                case 1:
                    key = 37;
                    break;
                case 2:
                    key = 53;
                    break;
                case 3:
                    key = 75;
                    break;
                default:
                    key = 46;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
