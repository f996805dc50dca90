/*
 * Modal dialog that asks for proxy credentials after a proxy has refused a request. It shows an
 * icon and a formatted message beside a small form with user, password and save-password fields.
 * The caller reads the entered values through the getters once the dialog returns. Its text
 * constants are stored encoded and turned back into text by toChars and decode during class
 * initialization.
 */
package com.lorrodor.shasta.proxy;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.dialog.DoubleButtonDialog;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.DialogFactory;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public final class ProxyLoginDialog extends DoubleButtonDialog {

    /**
     * Each of these decoded constants is either a resource key resolved through QResourceManager
     * or, for message and strings, passed to QResourceManager later.
     */
    private static final String         title                   = QResourceManager.getInstance().getString(decode(toChars("")));
    /**
     * message is a format pattern that createContent fills with host and user, in that order.
     */
    private static final String         message                 = decode(toChars(""));
    private static final String         userLabel               = QResourceManager.getInstance().getString(decode(toChars("")));
    private static final String         passwordLabel           = QResourceManager.getInstance().getString(decode(toChars(""))); 
    private static final String         saveLabel               = QResourceManager.getInstance().getString(decode(toChars("")));
    /**
     * Used as an image key for the icon in the top-left cell.
     */
    private static final String         strings                 = decode(toChars(""));
    
    private String                      host;
    private String                      user;
    
    private JTextField                  userField;
    private JPasswordField              passwordField;
    private JCheckBox                   savePasswordBox;

    /**
     * The second argument is kept in host and the third in user, and createContent feeds them to
     * the message pattern in that order. Both fields are set before initLayout runs.
     */
    public ProxyLoginDialog(Dialog parent, String msg, String host) {
        super(parent, title, true, false);
        this.host = msg;
        this.user = host;
        initLayout();
    }

    public ProxyLoginDialog(Frame parent, String msg, String host) {
        super(parent, title, true, false);
        this.host = msg;
        this.user = host;
        initLayout();
    }

    /**
     * userField, passwordField and savePasswordBox exist only after createCredentialsPanel has
     * run, so these getters need the layout to have been built first.
     */
    public String getUsername() {
        return userField.getText();
    }

    public String getPassword() {
        return passwordField.getText();
    }

    public boolean isSavePassword() {
        return savePasswordBox.isSelected();
    }

	@Override
	protected JComponent createContent() {
    	// The value of guard is captured on entry and decides, after the layout is built, whether
    	// BaseAction.toggled is flipped.
    	boolean jumping = ProxySettings.guard;

    	JPanel p = new JPanel(new GridBagLayout());
        GridBagConstraints c = null;
        
        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.anchor = GridBagConstraints.NORTHWEST;
        p.add(new JLabel(QResourceManager.getInstance().getImage(strings)),
        		c);
        
        // The same constraints object is reused from here on, so the northwest anchor of the icon
        // cell carries over to both later cells.
        c.gridx = 1;
        c.weightx = 1;
        c.insets.left = 10;
        c.fill = GridBagConstraints.HORIZONTAL;
        // The text area is created with the value 300, with host and user as the format arguments.
        p.add(DialogFactory.createTextArea(QResourceManager.getInstance().getFormattedString(
                        message, new String[] { host, user }), 300), c);
        
        // The left inset of 10 set for the message cell is still in effect, so the credentials
        // panel lines up with the message text.
        c.gridx = 1;
        c.gridy = 1;
        c.weightx = 1;
        c.weighty = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets.top = 10;
        p.add(createCredentialsPanel(), c);

		if (jumping)
			BaseAction.toggled = !BaseAction.toggled;
        return p;
    }

    /**
     * Builds a two-column grid: labels in column 0 at natural size, input fields in column 1
     * stretched horizontally, and the checkbox under the fields in column 1. Row spacing and label
     * gaps come from ThemeMetrics.
     */
    private JPanel createCredentialsPanel() {
        JPanel          p                   = new JPanel(new GridBagLayout());
        GridBagConstraints c                   = null;

        // username label
        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.anchor = GridBagConstraints.WEST;
        p.add(new JLabel(userLabel), c);
        
        // username textbox
        c.gridx += 1;
        c.weightx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets.left = ThemeMetrics.getInstance().getTitleGap();
        userField = new JTextField();
        p.add(userField, c);
        
        // password label
        c.gridx = 0;
        c.gridy += 1;
        // Weight and fill are reset because the label cell must not stretch like the field before
        // it.
        c.weightx = 0;
        c.fill = GridBagConstraints.NONE;
        c.insets.top = ThemeMetrics.getInstance().getVerticalGap();
        // The left inset is reset to 0 so the label is flush with the column edge, while the top
        // inset now spaces this row from the one above.
        c.insets.left = 0;
        p.add(new JLabel(passwordLabel), c);
        
        // password textbox
        c.gridx += 1;
        c.weightx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets.left = ThemeMetrics.getInstance().getTitleGap();
        passwordField = new JPasswordField();
        p.add(passwordField, c);
        
        // save password checkbox
        c.gridx = 1;
        c.gridy += 1;
        c.weightx = 0;
        c.fill = GridBagConstraints.NONE;
        c.insets.top = ThemeMetrics.getInstance().getVerticalGap();
        c.insets.left = 0;
        savePasswordBox = new JCheckBox(saveLabel);
        p.add(savePasswordBox, c);

        return p;
    }

    /**
     * Because decode also XORs index 0 with 0x62, a one-character input ends up XORed with both
     * 0x16 and 0x62.
     */
    private static char[] toChars(String s) {
		// single-character strings get an extra XOR
		char[] ca = s.toCharArray();
        if (ca.length == 1) {
                ca[0] ^= 0x16;
        }
        return ca;
    }

    /**
     * The caller's array is overwritten in place, and interning makes every decode of the same
     * text return one shared String instance.
     */
    private static String decode(char[] ca) {
        // XOR each character with a repeating five-value key
        for (int i = 0, len = ca.length; i < len; i ++) {
                char mask;
                switch (i % 5) {
                case 0: mask = 0x62; break;
                case 1: mask = 0x1D; break;
                case 2: mask = 0x63; break;
                case 3: mask = 0x40; break;
                default: mask = 0x16;
                }
                ca[i] = (char) (ca[i] ^ mask);
        }
        return new String(ca).intern();
	}

}
