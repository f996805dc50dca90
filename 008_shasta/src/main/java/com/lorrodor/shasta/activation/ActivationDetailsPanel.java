/*
 * Builds the activation details form: account, company and e-mail text fields, an activation-type
 * combo box and a check box, stacked in one GridBagLayout column below the base panel's title and
 * message. All label texts are looked up once in the static initializer through QResourceManager,
 * with each key passed through toXorChars and then fromXorChars. Callers fill the form from an
 * ActivationInfo with setData, reset it with clearForm, test it with isComplete and read it back
 * with collectData, which turns empty text into null and works out the enabled flag.
 */
package com.lorrodor.shasta.activation;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui.dialog.ActivationTarget;
import com.lorrodor.shasta.util.StringUtils2;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ActivationDetailsPanel extends BaseActivationPanel {

	private static final String title;
	private static final String message;
	
	private static final String accountLabelText;
	private static final String companyLabelText;
	private static final String emailLabelText;
	private static final String typeLabelText;
	private static final String defaultCheckBoxText;
	
	/**
	 * Layout constraint used when the form is added to the content panel; it is resolved when the
	 * class is initialized, before any constructor runs.
	 */
	private static final String contentPosition = fromXorChars(toXorChars("")); //$NON-NLS-1$
	
	// UI components
	private JTextField accountField;
	private JTextField companyField;
	private JTextField emailField;
	
	private JComboBox typeCombo;
	private JCheckBox defaultCheckBox;
	
	public ActivationDetailsPanel(ActivationTarget target, int direction) {
		super(title, message, false);
		
		getContentPanel().add(buildForm(), contentPosition);
	}

	private Component buildForm() {
		JPanel formPanel = new JPanel(new GridBagLayout());
		
		// One constraints object serves every row: each row moves gridy down and resets weightx,
		// fill and insets.top, because values left from the row above would otherwise carry over.
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.NONE;
		
		JLabel accountLabel = new JLabel(accountLabelText);
		accountLabel.setForeground(Color.RED);
		formPanel.add(accountLabel, gbc);
		
		gbc.gridy++;
		gbc.weightx = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		// Each field sits a related gap below its label, while each new label starts an unrelated
		// gap below the field above it.
		gbc.insets.top = LayoutMetrics.relatedGap().height;
		this.accountField = new JTextField(25);
		formPanel.add(this.accountField, gbc);
		
		gbc.gridy++;
		gbc.weightx = 0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets.top = LayoutMetrics.unrelatedGap().height;
		JLabel companyLabel = new JLabel(companyLabelText);
		companyLabel.setForeground(Color.RED);
		formPanel.add(companyLabel, gbc);
		
		gbc.gridy++;
		gbc.weightx = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets.top = LayoutMetrics.relatedGap().height;
		this.companyField = new JTextField(25);
		formPanel.add(this.companyField, gbc);
		
		gbc.gridy++;
		gbc.weightx = 0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets.top = LayoutMetrics.unrelatedGap().height;
		JLabel emailLabel = new JLabel(emailLabelText);
		emailLabel.setForeground(Color.RED);
		formPanel.add(emailLabel, gbc);
		
		gbc.gridy++;
		gbc.weightx = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets.top = LayoutMetrics.relatedGap().height;
		this.emailField = new JTextField(25);
		formPanel.add(this.emailField, gbc);
		
		gbc.gridy++;
		gbc.weightx = 0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets.top = LayoutMetrics.unrelatedGap().height;
		JLabel typeLabel = new JLabel(typeLabelText);
		formPanel.add(typeLabel, gbc);
		
		gbc.gridy++;
		gbc.weightx = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets.top = LayoutMetrics.relatedGap().height;
		this.typeCombo = new JComboBox();
		addTypeItems();
		formPanel.add(this.typeCombo, gbc);
		
		gbc.gridy++;
		gbc.weightx = 1;
		// Only the last row takes vertical weight, so extra height goes below the check box and
		// the rows above stay packed at the top.
		gbc.weighty = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets.top = LayoutMetrics.unrelatedGap().height;
		this.defaultCheckBox = new JCheckBox(defaultCheckBoxText);
		defaultCheckBox.setSelected(true);
		formPanel.add(this.defaultCheckBox, gbc);
		
		return formPanel;
	}

	/**
	 * The five constants are added in a fixed order; clearForm's index 0 therefore selects FIRST.
	 */
	private void addTypeItems() {
		typeCombo.addItem(ActivationType.FIRST);
		typeCombo.addItem(ActivationType.SECOND);
		typeCombo.addItem(ActivationType.THIRD);
		typeCombo.addItem(ActivationType.FOURTH);
		typeCombo.addItem(ActivationType.FIFTH);
	}

	/**
	 * Setting null text empties each field; the combo goes back to its first type and the check
	 * box to its initial selected state.
	 */
	public void clearForm() {
		this.accountField.setText(null);
		this.companyField.setText(null);
		this.emailField.setText(null);
		this.typeCombo.setSelectedIndex(0);
		this.defaultCheckBox.setSelected(true);
	}

	public void setData(ActivationInfo info) {
		this.accountField.setText(info.getHolderName());
		this.companyField.setText(info.getHolderEmail());
		this.emailField.setText(info.getHolderCompany());
		this.typeCombo.setSelectedItem(info.getType());
		this.defaultCheckBox.setSelected(info.isEnabled());
	}
	
	/**
	 * Builds a new ActivationInfo rather than updating one passed to setData; any field whose text
	 * is empty or null is stored as null.
	 */
	public ActivationInfo collectData() {
		ActivationInfo info = new ActivationInfo();
		String accountName = accountField.getText();
		String companyName = companyField.getText();
		String email = emailField.getText();
		
		info.setHolderName(StringUtils2.isEmptyOrNull(accountName) ? null : accountName);
		info.setHolderEmail(StringUtils2.isEmptyOrNull(companyName) ? null : companyName);
		info.setHolderCompany(StringUtils2.isEmptyOrNull(email) ? null : email);
		
		info.setType((ActivationType) typeCombo.getSelectedItem());
	
		// Disable if empty email
		if(StringUtils2.isEmptyOrNull(email)) {
			info.setEnabled(false);
			// When bypassFlag is set, the false stored above is replaced by the check box state
			// below; otherwise an empty e-mail field always yields a disabled result, whatever the
			// check box says.
			if( ! ActivationManager.bypassFlag) {
				return info;
			}
		}
		
		info.setEnabled(defaultCheckBox.isSelected());
		
		return info;
	}
	
	/**
	 * Only the three text fields are checked; the type selection and the check box are not
	 * examined.
	 */
	public boolean isComplete() {
		if(StringUtils2.isEmptyOrNull(accountField.getText())) return false;
		if(StringUtils2.isEmptyOrNull(companyField.getText())) return false;
		if(StringUtils2.isEmptyOrNull(emailField.getText())) return false;
		
		return true;
	}
	
	/**
	 * Returns the key's characters; a one-character key gets an extra XOR here, so that character
	 * is masked twice once fromXorChars runs.
	 */
	private static char[] toXorChars(String str) {
	    char[] a = str.toCharArray();
	    // Single-character keys get an extra xor.
	    if (a.length == 1) {
	    	a[0] ^= 0x6a;
	    }
	    return a;
	}
	
    /**
     * Each character is XORed in place with one of five constants picked by index mod 5, so
     * indexes 0 and 5 share a constant; the result is interned so equal keys share one String
     * instance.
     */
    private static String fromXorChars(char[] a) {
        for (int i = 0, len = a.length; i < len; i++) {
            char c = a[i];
            switch (i % 5) {
            case 0: c ^= 0x2d; break;
            case 1: c ^= 0x1c; break;
            case 2: c ^= 0x3a; break;
            case 3: c ^= 0x33; break;
            default: c ^= 0x6a;
            }
            a[i] = c;
        }
        return new String(a).intern();
    }
    
	static {
		// Runs once at class initialization; every text goes through the same steps (singleton
		// lookup, key transform, getString) in the order title, message, then the five form texts.
		QResourceManager rm = QResourceManager.getInstance();
		String key = ""; //$NON-NLS-1$

		title = rm.getString(fromXorChars(toXorChars(key)));
		rm = QResourceManager.getInstance();
		key = ""; //$NON-NLS-1$
		message = rm.getString(fromXorChars(toXorChars(key)));
		
		rm = QResourceManager.getInstance();
		key = ""; //$NON-NLS-1$
		
		accountLabelText = rm.getString(fromXorChars(toXorChars(key)));
		rm = QResourceManager.getInstance();
		key = ""; //$NON-NLS-1$
		
		companyLabelText = rm.getString(fromXorChars(toXorChars(key)));
		rm = QResourceManager.getInstance();
		key = ""; //$NON-NLS-1$
		
		emailLabelText = rm.getString(fromXorChars(toXorChars(key)));
		rm = QResourceManager.getInstance();
		key = ""; //$NON-NLS-1$
		
		typeLabelText = rm.getString(fromXorChars(toXorChars(key)));
		rm = QResourceManager.getInstance();
		key = ""; //$NON-NLS-1$
		
		defaultCheckBoxText = rm.getString(fromXorChars(toXorChars(key)));
	}

}
