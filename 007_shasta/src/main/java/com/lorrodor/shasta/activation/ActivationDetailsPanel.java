/*
 * A wizard step panel that collects a name, email, phone, one of five LicenseInfo values and an
 * enabled flag, laid out as one column of label and field rows. The static block resolves every
 * label through QResourceManager when the class loads, so the constructor can pass them to the
 * superclass. reset returns the widgets to their defaults, loadRecord copies an ActivationInfo2
 * into them, and readRecord builds a new ActivationInfo2 from them. isComplete reports whether the
 * three text fields are all filled.
 */
package com.lorrodor.shasta.activation;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.dialog.WizardDialog;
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

public class ActivationDetailsPanel extends IconStepPanel
	{
	private static final String labelTitle;
	private static final String labelSubtitle;
	private static final String nameLabel;
	private static final String emailLabel;
	private static final String phoneLabel;
	private static final String choiceLabel;
	private static final String enabledLabel;
	
	private JTextField nameField;
	private JTextField emailField;
	private JTextField phoneField;
	private JComboBox choiceBox;
	private JCheckBox enabledCheckBox;

	/**
	 * The parent and mode arguments are not used. buildPanel assigns every widget field, so the
	 * other methods can use them once construction finishes.
	 */
	public ActivationDetailsPanel(final WizardDialog parent, final int mode)
		{
		super(labelTitle, labelSubtitle, false);
		getContentPanel().add(buildPanel(), contentKey);
		}
	
	private Component buildPanel()
		{
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		
		// The constraints object is shared by every row, so each setting carries into later rows
		// until changed. Label rows use weightx 0 with no fill; field rows use weightx 1 with
		// horizontal fill, so fields stretch to the panel width and labels keep their natural
		// size.
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 0;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.NONE;
		JLabel nameTitle = new JLabel(nameLabel);
		// Only the three labels whose fields isComplete checks are drawn in red; the choice label
		// keeps the default color.
		nameTitle.setForeground(Color.RED);
		panel.add(nameTitle, c);
		
		c.gridy++;
		c.weightx = 1.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		// A small gap separates each label from its own field. The larger row gap at the following
		// label separates one label and field pair from the next.
		c.insets.top = LayoutSizes.getSmallGap().height;
		nameField = new JTextField(25);
		panel.add(nameField, c);
		
		c.gridy++;
		c.weightx = 0.0;
		c.fill = GridBagConstraints.NONE;
		c.insets.top = LayoutSizes.getRowGap().height;
		JLabel emailTitle = new JLabel(emailLabel);
		emailTitle.setForeground(Color.RED);
		panel.add(emailTitle, c);
		
		c.gridy++;
		c.weightx = 1.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets.top = LayoutSizes.getSmallGap().height;
		emailField = new JTextField(25);
		panel.add(emailField, c);
		
		c.gridy++;
		c.weightx = 0.0;
		c.fill = GridBagConstraints.NONE;
		c.insets.top = LayoutSizes.getRowGap().height;
		JLabel phoneTitle = new JLabel(phoneLabel);
		phoneTitle.setForeground(Color.RED);
		panel.add(phoneTitle, c);
		
		c.gridy++;
		c.weightx = 1.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets.top = LayoutSizes.getSmallGap().height;
		phoneField = new JTextField(25);
		panel.add(phoneField, c);
		
		c.gridy++;
		c.weightx = 0.0;
		c.fill = GridBagConstraints.NONE;
		c.insets.top = LayoutSizes.getRowGap().height;
		panel.add(new JLabel(choiceLabel), c);
		
		c.gridy++;
		c.weightx = 1.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets.top = LayoutSizes.getSmallGap().height;
		choiceBox = new JComboBox();
		// This must run after choiceBox is assigned, or addItem would be called on null.
		fillChoices();
		panel.add(choiceBox, c);
		
		c.gridy++;
		c.weightx = 1.0;
		// The last row takes all extra vertical space, so the rows above stay packed at the top.
		c.weighty = 1.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets.top = LayoutSizes.getRowGap().height;
		enabledCheckBox = new JCheckBox(enabledLabel);
		// Checked by default; reset restores this same state.
		enabledCheckBox.setSelected(true);
		panel.add(enabledCheckBox, c);
		
		return panel;
		}
	
	private void fillChoices()
		{
		// Insertion order fixes the indices, so the setSelectedIndex(0) in reset selects FIRST.
		choiceBox.addItem(LicenseInfo.FIRST);
		choiceBox.addItem(LicenseInfo.SECOND);
		choiceBox.addItem(LicenseInfo.THIRD);
		choiceBox.addItem(LicenseInfo.FOURTH);
		choiceBox.addItem(LicenseInfo.FIFTH);
		}
	
	public void reset()
		{
		// In Swing, setting null text leaves the field empty.
		nameField.setText(null);
		emailField.setText(null);
		phoneField.setText(null);
		choiceBox.setSelectedIndex(0);
		enabledCheckBox.setSelected(true);
		}
	
	public void loadRecord(ActivationInfo2 info)
		{
		nameField.setText(info.getName());
		emailField.setText(info.getEmail());
		phoneField.setText(info.getPhone());
		// On a non-editable combo box, a value that is not among the five added items leaves the
		// current selection unchanged.
		choiceBox.setSelectedItem(info.getChoice());
		boolean enabled = info.isEnabled();
		enabledCheckBox.setSelected(enabled);
		}

	public ActivationInfo2 readRecord()
		{
		ActivationInfo2 info = new ActivationInfo2();
		String name = nameField.getText();
		String email = emailField.getText();
		String phone = phoneField.getText();
		// Empty text is stored as null. Loading such a record back calls setText(null) and again
		// leaves the field empty.
		info.setName(StringUtils2.isEmpty(name) ? null : name);
		info.setEmail(StringUtils2.isEmpty(email) ? null : email);
		info.setPhone(StringUtils2.isEmpty(phone) ? null : phone);
		info.setChoice((LicenseInfo) choiceBox.getSelectedItem());
		// An empty phone forces enabled to false. When ActivationManager.flag is 0 the method
		// returns here. Otherwise the checkbox state set below replaces the false.
		if (StringUtils2.isEmpty(phone))
			{
			info.setEnabled(false);
			if (ActivationManager.flag == 0) return info;
			}
		info.setEnabled(enabledCheckBox.isSelected());
		return info;
		}
	
	public boolean isComplete()
		{
		if (StringUtils2.isEmpty(nameField.getText()))
			return false;
		if (StringUtils2.isEmpty(emailField.getText()))
			return false;
		if (StringUtils2.isEmpty(phoneField.getText()))
			return false;
		return true;
		}

	private static final String contentKey;
	
	/**
	 * This runs at class load, before any constructor passes labelTitle and labelSubtitle to
	 * super. Each value passes through toXorChars and then xorDecode, and every value except
	 * contentKey is then used as a resource key.
	 */
	static
		{
		contentKey = xorDecode(toXorChars(""));
		labelTitle = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
		labelSubtitle = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
		nameLabel = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
		emailLabel = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
		phoneLabel = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
		choiceLabel = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
		enabledLabel = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
		}
	
	/**
	 * toCharArray gives a fresh array, so xorDecode may change it in place. Only a one-character
	 * input is pre-XORed with '5'. Inputs of any other length come back unchanged.
	 */
	private static char[] toXorChars(String input)
		{
		char[] c = input.toCharArray();
		if (c.length == 1)
			c[0] = (char) (c[0] ^ '5');
		return c;
		}
	
	/**
	 * The key depends on i % 5: 0 uses 0x41, 1 uses 0x1C, 2 uses 0x60, 3 uses 0x44 and 4 uses
	 * 0x35. For example, index 7 gives 7 % 5 = 2 and uses 0x60. The result is interned, so equal
	 * results share one String instance.
	 */
	private static String xorDecode(char[] c)
		{
		int key = 0;
		// XOR each char with a repeating five-value key:
		for (int i = 0, len = c.length; i < len; i++)
			{
			if (i % 5 == 4)
				key = 0x35;		// '5'
			else if (i % 5 == 0)
				key = 0x41;		// 'A'
			else if (i % 5 == 1)
				key = 0x1C;
			else if (i % 5 == 3)
				key = 0x44;		// 'D'
			else if (i % 5 == 2)
				key = 0x60;		// '`'
			c[i] = (char) (c[i] ^ key);
			}
		String result = new String(c).intern();
		return result;
		}
	}
