/*
 * Dialog that edits a server entry through four fields: server name, URL, port and password.
 * createFormComponent builds these fields once. The Figure accessor hooks then read and write
 * them, with the URL as the primary value, the port as the secondary and the password as the
 * tertiary, while loadFrom and saveTo move the server name to and from a SimpleDialog item. The
 * title, button and label texts are looked up from QResourceManager at class initialization, using
 * keys produced by decode. accept refuses one specific URL value unless ProjectItem.debugMode is
 * set.
 */
package com.lorrodor.shasta.dialog2;

import com.lorrodor.shasta.laf.ThemeMetrics;
import com.lorrodor.shasta.ui.ComponentFactory;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.Dialogs;
import com.lorrodor.shasta.view.Target;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class ServerDialog extends Figure {

    // Prefix, message key and rejected value for the URL field.
    private static final  String[] resourceKeys;
	static {
		// Slot order matters: getPrimaryValue reads slot 0, and accept reads slots 1 and 2.
		String[] array = new String[3];
		array[0] = decode("");
		array[1] = decode("");
		array[2] = decode("");
		resourceKeys = array;
	}

    // Dialog title.
    private static final  String titleText;
	static {
		// Static initializers finish before any constructor runs, so titleText and okText are
		// already resolved when the constructors pass them to super.
		String name = decode("");
        titleText = QResourceManager.getInstance().getString(name);
	}

    // Button label.
    private static final  String okText;
	static {
		String name = decode("");
        okText = QResourceManager.getInstance().getString(name);
	}
    
    // Labels.
    private static final  String headerText;
	static {
		String name = decode("");
        headerText = QResourceManager.getInstance().getString(name);
	}

    private static final  String serverLabelText;
	static {
		String name = decode("");
        serverLabelText = QResourceManager.getInstance().getString(name);
	}

    private static final  String urlLabelText;
	static {
		String name = decode("");
        urlLabelText = QResourceManager.getInstance().getString(name);
	}

    private static final  String portLabelText;
	static {
		String name = decode("");
        portLabelText = QResourceManager.getInstance().getString(name);
	}

    private static final  String passwordLabelText;
	static {
		String name = decode("");
        passwordLabelText = QResourceManager.getInstance().getString(name);
	}
    
    // Text fields.
    private JTextField serverField;
    /**
     * These fields, and serverField above them, stay null until createFormComponent runs.
     * loadFrom, saveTo and every accessor therefore need it to have run first, or they throw
     * NullPointerException.
     */
    private JTextField urlField;
    private JTextField portField;
    private JPasswordField passwordField;

    /**
     * Constructs a ServerDialog for the given Frame and modal.
     *
     * @param comp the Frame.
     * @param modal the modal.
     */
    public ServerDialog(Frame comp, boolean modal) {
        super(comp, titleText, okText, modal); }

    /**
     * Constructs a ServerDialog for the given Dialog and modal.
     *
     * @param comp the Dialog.
     * @param modal the modal.
     */
    public ServerDialog(Dialog comp, boolean modal) {
        super(comp, titleText, okText, modal); }

    /**
     * Loads data from the given ProjectItem.
     *
     * @param projectItem the ProjectItem.
     */
    @Override
    public void loadFrom(ProjectItem projectItem) {
        // The superclass load runs first, then the item is cast to SimpleDialog; any other
        // ProjectItem subtype raises ClassCastException.
        super.loadFrom(projectItem);
        SimpleDialog item = (SimpleDialog)projectItem;
        serverField.setText(item.getValue());
    }

    /**
     * Saves data to the given ProjectItem.
     *
     * @param projectItem the ProjectItem.
     */
    @Override
    public void saveTo(ProjectItem projectItem) {
        super.saveTo(projectItem);
        SimpleDialog item = (SimpleDialog)projectItem;
        // Surrounding whitespace is trimmed before storing, so a name typed as "  main " is saved
        // as "main".
        item.setValue(serverField.getText().trim());
    }

    /**
     * Performed on dialog acceptance.
     */
    @Override
    public void accept() {
        boolean blocked = false;
        // The URL text is trimmed and compared ignoring case, so the rejected value still matches
        // when it is typed in capitals with spaces around it.
        if(urlField.getText().trim().equalsIgnoreCase(resourceKeys[2])) {
            blocked = true;
            Dialogs.showError(QResourceManager.getInstance().getString(resourceKeys[1]), this);
            // The error dialog is shown even in debug mode; the flag only lifts the block
            // afterwards, so acceptance then proceeds to super.accept.
            if(ProjectItem.debugMode) blocked = false; }
        if (blocked) return;
        super.accept(); }

    /**
     * Creates form component.
     *
     * @return the form component.
     */
    @Override
    protected JComponent createFormComponent() {
        boolean debugMode = ProjectItem.debugMode;
        JPanel formPanel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        int fieldGap = ThemeMetrics.getInstance().getVerticalGap();
        int labelGap = ThemeMetrics.getInstance().getVerticalGap();

        // Header.
        gbc.gridx = 0;
        // Every label and field sits in column 0 on its own row, so gridy is bumped after each
        // add. Labels take weightx 0 and no fill, while fields take weightx 1 and horizontal fill,
        // so the fields stretch with the dialog.
        gbc.gridy = 0;
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.WEST;
        JComponent jEditorPane = ComponentFactory.createHtmlPane(headerText, 400);
        formPanel.add(jEditorPane, gbc);
        gbc.gridy++;
        
        // Server.
        gbc.weightx = 0;
        gbc.fill = GridBagConstraints.NONE;
        // Only the first label is spaced from the header by the section spacing height; each later
        // label uses labelGap.
        gbc.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
        formPanel.add(new JLabel(serverLabelText), gbc);
        gbc.gridy++;
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets.top = fieldGap;
        serverField = new JTextField();
        formPanel.add(serverField, gbc);
        gbc.gridy++;

        // URL.
        gbc.weightx = 0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets.top = labelGap;
        formPanel.add(new JLabel(urlLabelText), gbc);
        gbc.gridy++;
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets.top = fieldGap;
        urlField = new JTextField();
        formPanel.add(urlField, gbc);
        gbc.gridy++;

        // Port.
        gbc.weightx = 0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets.top = labelGap;
        formPanel.add(new JLabel(portLabelText), gbc);
        gbc.gridy++;
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets.top = fieldGap;
        portField = new JTextField();
        formPanel.add(portField, gbc);
        gbc.gridy++;

        // Password.
        gbc.weightx = 0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets.top = labelGap;
        formPanel.add(new JLabel(passwordLabelText), gbc);
        gbc.gridy++;
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets.top = fieldGap;
        passwordField = new JPasswordField();
        formPanel.add(passwordField, gbc);
        if (Target.count != 0) {
            ProjectItem.debugMode = !debugMode; }
        return formPanel; }

    /**
     * Returns the primary value.
     *
     * @return the primary value.
     */
    @Override
    protected String getPrimaryValue() { 
        // Lowercasing and trimming come before the prefix test, so the test ignores case and the
        // returned value is always lowercase.
        String value = urlField.getText().toLowerCase().trim();
        // Strip the prefix and cut at the separator.
        if (value.startsWith(resourceKeys[0])) {
            // startsWith guarantees that indexOf returns 0 here, so the substring starts at index
            // 7; a 20-character value keeps its last 13 characters.
            value = value.substring(value.indexOf(resourceKeys[0]) + 7); }
        if (value.indexOf("") != -1) {
            value = value.substring(0, value.indexOf("")); }
        return value; }
    
    /**
     * Sets the primary value.
     *
     * @param value the primary value.
     */
    @Override
    protected void setPrimaryValue(String value) {
        // The value is written as given, so a value set here and read back through getPrimaryValue
        // comes back lowercased, trimmed and with the prefix stripped.
        urlField.setText(value); }

    /**
     * Returns the secondary value.
     *
     * @return the secondary value.
     */
    @Override
    protected String getSecondaryValue() { 
        // The port is returned as raw text, with no trimming or numeric check.
        return portField.getText(); }
    
    /**
     * Sets the secondary value.
     *
     * @param value the secondary value.
     */
    @Override
    protected void setSecondaryValue(String value) {
        portField.setText(value); }
    
    /**
     * Returns the tertiary value.
     *
     * @return the tertiary value.
     */
    @Override
    protected String getTertiaryValue() { 
        // getPassword returns a char array, which is copied into a new String on each call.
        return new String(passwordField.getPassword()); }
    
    /**
     * Sets the tertiary value.
     *
     * @param value the tertiary value.
     */
    @Override
    protected void setTertiaryValue(String value) {
        passwordField.setText(value); }

    // Decodes an embedded string.
    private static String decode(String text) {
        // Each character is XORed with a key chosen by its position modulo 5, cycling 93, 98, 14,
        // 22, 71, so index 7 uses 7 % 5 = 2 and key 14.
        char[] chars = text.toCharArray();
        // Single characters get an extra mask.
        if (chars.length == 1) {
            chars[0] ^= 0x47;
        }
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 93;
                    break;
                case 1:
                    key = 98;
                    break;
                case 2:
                    key = 14;
                    break;
                case 3:
                    key = 22;
                    break;
                default:
                    key = 71;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning returns the pooled instance, so equal decoded keys share one String object.
        return new String(chars).intern();
    }
}
