package com.lorrodor.shasta.dialog4;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.util.MessageDialogs;
import com.lorrodor.shasta.view.Node;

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
 * Dialog that asks the user for credentials.
 */
public class LoginDialog extends ProgressDialog
{
    // Decoded constants and resource strings.
    //
    // @see QResourceManager
    //
    static
    {
        String[] decoded = new String[3];
        decoded[0] = unmaskString(toMaskedChars(""));
        decoded[1] = unmaskString(toMaskedChars(""));
        decoded[2] = unmaskString(toMaskedChars(""));
        messages = decoded;

        title3 = QResourceManager.getInstance().getString(unmaskString(toMaskedChars("")));
        subtitle = QResourceManager.getInstance().getString(unmaskString(toMaskedChars("")));
        introLabel = QResourceManager.getInstance().getString(unmaskString(toMaskedChars("")));
        hostLabel = QResourceManager.getInstance().getString(unmaskString(toMaskedChars("")));
        portLabel = QResourceManager.getInstance().getString(unmaskString(toMaskedChars("")));
        passwordLabel = QResourceManager.getInstance().getString(unmaskString(toMaskedChars("")));
        buttonLabel = QResourceManager.getInstance().getString(unmaskString(toMaskedChars("")));
    }

    // The host field.
    //
    private JTextField hostField;

    // The port field.
    //
    // @see #approve
    //
    private JTextField portField;

    // An extra text field.
    //
    // @see #createFormPanel
    //
    private JTextField extraField;
    
    // A regular JPasswordField.
    //
    private JPasswordField passwordField;

    private static final String title3;
    private static final String subtitle;
    private static final String introLabel;
    private static final String hostLabel;
    private static final String portLabel;
    private static final String passwordLabel;
    private static final String buttonLabel;
    private static final String[] messages;

    /**
     * Constructor. Sets strings appropriately.
     * @param parent See superclass.
     * @param modal See superclass.
     */
    public LoginDialog(Frame parent, boolean modal)
    {
        super(parent, title3, subtitle, modal);
    }

    /**
     * Another constructor.
     * @param parent See superclass.
     * @param modal See superclass.
     */
    public LoginDialog(Dialog parent, boolean modal)
    {
        super(parent, title3, subtitle, modal);
    }

    /**
     * Installs the data from setup into this dialog.
     * @param setup See superclass.
     */
    @Override
    public void loadModel(SettingItem setup)
    {
        super.loadModel(setup);

        ConfirmDialogAction _ap = (ConfirmDialogAction)setup;

        hostField.setText(_ap.getHost());
    }

    /**
     * Stores the data in this dialog into setup.
     * @param setup See superclass.
     */
    @Override
    public void saveModel(SettingItem setup)
    {
        super.saveModel(setup);

        ((ConfirmDialogAction)setup).setHost
        (
        hostField.getText().trim()
        );
    }

    /**
     * Approves the dialog, unless the port field holds the
     * rejected value, in which case a warning is shown.
     */
    @Override
    public void approve()
    {
        if(portField.getText().trim().equalsIgnoreCase(messages[2]))
        {
            MessageDialogs.showWarning(QResourceManager.getInstance().getString(messages[1]), this);

            if(!SettingItem.traceEnabled) return;
        }

        // Call base class.
        //
        super.approve();
    }

    /**
     * Builds the form with its labels and fields.
     * @return See superclass.
     */
    @Override
    protected JComponent createFormPanel()
    {
        boolean trace = SettingItem.traceEnabled;

        JPanel v = new JPanel(new GridBagLayout());
        GridBagConstraints h = new GridBagConstraints();
        int hfieldGap = ThemeMetrics.getInstance().getVerticalGap();
        int promptGap = ThemeMetrics.getInstance().getVerticalGap();

        h.gridx = 0;
        h.gridy = 0;
        h.weightx = 1;
        h.fill = GridBagConstraints.HORIZONTAL;
        h.anchor = GridBagConstraints.WEST;
        JComponent _intro = ComponentFactory
        .createTextArea(introLabel, 400);
        v.add(_intro, h);

        h.gridy++;
        h.weightx = 0;
        h.fill = GridBagConstraints.NONE;
        h.insets.top = ThemeMetrics.getInstance().getVerticalGap();
        v.add(new JLabel(hostLabel), h);

        h.gridy++;
        h.weightx = 1;
        h.fill = GridBagConstraints.HORIZONTAL;
        h.insets.top = hfieldGap;
        hostField = new JTextField();
        v.add(hostField, h);

        h.gridy++;
        h.weightx = 0;
        h.fill = GridBagConstraints.NONE;
        h.insets.top = promptGap;
        v.add(new JLabel(portLabel), h);

        h.gridy++;
        h.weightx = 1;
        h.fill = GridBagConstraints.HORIZONTAL;
        h.insets.top = hfieldGap;

        portField = new JTextField();
        v.add(portField, h);

        h.gridy++;
        h.weightx = 0;
        h.fill = GridBagConstraints.NONE;
        h.insets.top = promptGap;
        v.add(new JLabel(passwordLabel), h);

        h.gridy++;
        h.weightx = 1;
        h.fill = GridBagConstraints.HORIZONTAL;
        h.insets.top = hfieldGap;
        extraField = new JTextField();
        v.add(extraField, h);

        h.gridy++;
        h.weightx = 0;
        h.fill = GridBagConstraints.NONE;
        h.insets.top = promptGap;
        v.add(new JLabel(buttonLabel), h);

        h.gridy++;
        h.weightx = 1;
        h.fill = GridBagConstraints.HORIZONTAL;
        h.insets.top = hfieldGap;
        passwordField = new JPasswordField();
        v.add(passwordField, h);

        if(Node.globalCounter != 0)
        SettingItem.traceEnabled = !trace;
        return v;
    }

    /**
     * Returns the port field's text, lower-cased, without its
     * leading prefix and without anything after the separator.
     * @return The first value.
     */
    @Override
    protected String getFirstValue()
    {
        String _ext = portField.getText().toLowerCase().trim();

        if(_ext.startsWith(messages[0]))
        _ext = _ext.substring(_ext.indexOf
        (messages[0]) + 7);

        if(_ext.indexOf("") != -1)
        _ext = _ext.substring(0, _ext.indexOf(""));

        return _ext;
    }

    /**
     * Sets the first value.
     * @param value The new value.
     */
    @Override
    protected void setFirstValue(String value)
    {
        portField.setText(value);
    }

    /**
     * Returns the second value.
     * @return The second value.
     */
    @Override
    protected String getSecondValue()
    {
        return extraField.getText();
    }

    /**
     * Sets the second value.
     * @param value The new value.
     */
    @Override
    protected void setSecondValue(String value)
    {
        extraField.setText(value);
    }

    /**
     * Returns the third value, the password.
     * @return The third value.
     */
    @Override
    protected String getThirdValue()
    {
        return new String(passwordField.getPassword());
    }

    /**
     * Sets the third value, the password.
     * @param value The new value.
     */
    @Override
    protected void setThirdValue(String value)
    {
        passwordField.setText(value);
    }
    
    // First step of decoding a masked string.
	//
	// @param s String to decode
	// @return Char array for the second step
	// @see #unmaskString
	//
	private static char[] toMaskedChars(String s)
	{
    	char[] ca = s.toCharArray();

    	if(ca.length == 1)
    	{
      		ca[0] ^= 40;
    	}
      
    	return ca;
	}

    // Returns a readable string from a masked char array.
	//
	// @param c Masked char array
	// @return Unmasked string
	// @see #toMaskedChars
	//
	private static String unmaskString(char[] c)
	{
    	for(int i = 0, l = c.length; i < l; i++)
    	{
      		int key;

      		switch(i % 5)
      		{
        		case 0:  key = 63;  break;
        		case 1:  key = 81;  break;
        		case 2:  key = 38;  break;
        		case 3:  key = 120; break;
        		default: key = 40;  break;
      		}

      		c[i] ^= key;
    	}
      
    	return new String(c).intern();
	}
}
