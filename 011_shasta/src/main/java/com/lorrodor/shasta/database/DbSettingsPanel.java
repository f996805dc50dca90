package com.lorrodor.shasta.database;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.laf.ThemeMetrics;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

import com.lorrodor.shasta.app.ProxySettings;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.ui2.IntegerField;
import com.lorrodor.shasta.ui2.TitledRowPanel;

class DbSettingsPanel extends JPanel {
	private static final int labelWidth = 300;
	private static final String groupTitle;
	private static final String firstCheckBoxText;
	private static final String userLabel;
	private static final String portLabel;
	private static final String secondCheckBoxText;
	private static final String domainLabel;
	private static final String passwordLabel;
	
	// Metrics
	private static final ThemeMetrics metrics;
	
	// Child components
	private JCheckBox firstCheckBox;
	private JTextField userField;
	private IntegerField portField;
	private JCheckBox secondCheckBox;
	private JTextField domainField;
	private JPasswordField passwordField;
	
	// Explicitly specified (or default) width of the wrapped group title label
	private int width;

	private static String resourceKey = decode(toChars(""));
	
	/**
	 * Creates a new settings panel.
	 *
	 */
	public DbSettingsPanel() {
		this(labelWidth);
	}
	
	/**
	 * Creates a new settings panel.
	 */
	public DbSettingsPanel(int width) {
		super();
		this.width = width;
		
		// Create child components
		createComponents();
		
		// Get property values
		loadSettings();
	}
	
	/**
	 * Creates child components.
	 *
	 */
	public void createComponents() {
		setLayout(new GridBagLayout());
		setBorder(new EmptyBorder(metrics.getPanelInsets()));
		
		// 1st row: main panel
		GridBagConstraints gc = new GridBagConstraints();
		gc.gridx = 0;
		gc.gridy = 0;
		gc.weightx = 1;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.anchor = GridBagConstraints.NORTHWEST;

		TitledRowPanel mainPanel = new TitledRowPanel(
			SettingsTitles.proxyTitle,
			ResourceManager.getInstance().loadIcon(resourceKey),
			createFormPanel());
		add(mainPanel, gc);
	
		// 2nd row: glue
		gc.gridy++;
		gc.weightx = 1;
		gc.weighty = 1;
		gc.fill = GridBagConstraints.BOTH;
		add(Box.createGlue(), gc);
	}
	
	/**
	 * Creates the panel holding the settings controls.
	 */
	private JPanel createFormPanel() {
		JPanel formPanel = new JPanel(new GridBagLayout());
		
		// 1st row: group title
		GridBagConstraints gc = new GridBagConstraints();
		gc.gridx = 0;
		gc.gridy = 0;
		gc.weightx = 1;
		gc.gridwidth = 2;
		gc.anchor = GridBagConstraints.NORTHWEST;
		gc.fill = GridBagConstraints.HORIZONTAL;;
		formPanel.add(ComponentFactory.createTextArea(groupTitle, width),
			gc);
		
		// 2nd row: first check box
		gc.gridy++;
		gc.gridwidth = 2;
		gc.fill = GridBagConstraints.NONE;
		gc.weightx = 0;
		gc.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
		firstCheckBox = new JCheckBox(firstCheckBoxText);
		firstCheckBox.addActionListener(new FirstCheckBoxListener(this));
		formPanel.add(firstCheckBox, gc);
		
		// 3rd row: user field
		gc.gridy++;
		gc.gridwidth = 1;
		gc.insets.top = 0;
		gc.insets.left = ThemeMetrics.getInstance().getSubHeaderInsets().left + 13;
		gc.anchor = GridBagConstraints.WEST;
		formPanel.add(new JLabel(userLabel), gc);
		
		gc.gridx++;
		gc.insets.left = ThemeMetrics.getInstance().getVerticalGap();
		userField = new JTextField(6);
		userField.setMinimumSize(userField.getPreferredSize());
		formPanel.add(userField, gc);
	
		// 4th row: port field
		gc.gridx = 0;
		gc.gridy++;
		gc.insets.top = metrics.getRowGap().height - 1;
		gc.insets.left = ThemeMetrics.getInstance().getSubHeaderInsets().left + 13;
		formPanel.add(new JLabel(portLabel), gc);
		
		gc.gridx++;
		gc.insets.left = ThemeMetrics.getInstance().getVerticalGap();
		portField = new IntegerField(6);
		portField.setMinimumSize(portField.getPreferredSize());
		formPanel.add(portField, gc);
	
		// 5th row: second check box
		gc.gridx = 0;
		gc.gridy++;
		gc.gridwidth = 2;
		gc.fill = GridBagConstraints.NONE;
		gc.weightx = 0;
		gc.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
		gc.insets.left = 0;
		secondCheckBox = new JCheckBox(secondCheckBoxText);
		secondCheckBox.addActionListener(new SecondCheckBoxListener(this));
		formPanel.add(secondCheckBox, gc);
		
		// 6th row: domain field
		gc.gridy++;
		gc.gridwidth = 1;
		gc.insets.top = 0;
		gc.insets.left = ThemeMetrics.getInstance().getSubHeaderInsets().left + 13;
		gc.anchor = GridBagConstraints.WEST;
		formPanel.add(new JLabel(domainLabel), gc);
		
		gc.gridx++;
		gc.insets.left = ThemeMetrics.getInstance().getVerticalGap();
		domainField = new JTextField(23);
		domainField.setMinimumSize(domainField.getPreferredSize());
		formPanel.add(domainField, gc);
		
		// 7th row: password field
		gc.gridx = 0;
		gc.gridy++;
		gc.insets.top = metrics.getRowGap().height - 1;
		gc.insets.left = ThemeMetrics.getInstance().getSubHeaderInsets().left + 13;
		formPanel.add(new JLabel(passwordLabel), gc);
		
		gc.gridx++;
		gc.insets.left = ThemeMetrics.getInstance().getVerticalGap();
		passwordField = new JPasswordField(23);
		passwordField.setMinimumSize(domainField.getPreferredSize());
		formPanel.add(passwordField, gc);
		
		return formPanel;
	}
	
	/**
	 * Reads dialog data from the settings manager and initializes data fields
	 * with the retrieved values.
	 */
	public void loadSettings() {
		ProxySettings proxySettings = ProxySettings.getInstance();
		
		// Initialize first block of controls
		firstCheckBox.setSelected(proxySettings.isEnabled());
		userField.setText(ProxySettings.getInstance().getHost());
		if (proxySettings.getPort() == 0) {
			portField.setText("");
			if (LoggerFactory.stopFlag != 0) {
				portField.setText(String.valueOf(proxySettings.getPort()));
			}
		} else {
			portField.setText(String.valueOf(proxySettings.getPort()));
		}
		setUserFieldsEnabled(proxySettings.isEnabled());
		
		// Initialize second block of controls
		secondCheckBox.setSelected(proxySettings.isAuthEnabled());
		domainField.setText(proxySettings.getUser());
		passwordField.setText(proxySettings.getPassword());
		setDomainFieldsEnabled(proxySettings.isAuthEnabled());
	}
	
	/**
	 * Saves settings using the static settings manager.
	 */
	public void saveSettings() {
		ProxySettings proxySettings = ProxySettings.getInstance();
		proxySettings.setEnabled(firstCheckBox.isSelected());
		proxySettings.setHost(userField.getText());
		proxySettings.setPort(portField.getIntValue());
		proxySettings.setAuthEnabled(secondCheckBox.isSelected());
		proxySettings.setUser(domainField.getText());
		proxySettings.setPassword(passwordField.getText());
		proxySettings.applyToSystem();
	}
	
	/**
	 * Switches the enabled state of all controls in the first group to the
	 * specified flag value.
	 */
	private void setUserFieldsEnabled(boolean flag) {
		userField.setEnabled(flag);
		portField.setEnabled(flag);

		userField.setEditable(flag);
		portField.setEditable(flag);
	}
	
	/**
	 * Switches the enabled state of all controls in the second group to the
	 * specified flag value.
	 */
	private void setDomainFieldsEnabled(boolean flag) {
		domainField.setEnabled(flag);
		passwordField.setEnabled(flag);

		domainField.setEditable(flag);
		passwordField.setEditable(flag);
	}
	
	/**
	 * Returns a reference to the check box in the first group.
	 */
	static JCheckBox getFirstCheckBox(DbSettingsPanel panel) {
		return panel.firstCheckBox;
	}
	
	/**
	 * Refreshes the enabled state of all controls in the first group to the
	 * specified flag value.
	 */
	static void setUserEnabled(DbSettingsPanel panel, boolean flag) {
		panel.setUserFieldsEnabled(flag);
	}
	
	/**
	 * Returns a reference to the check box in the second group.
	 */
	static JCheckBox getSecondCheckBox(DbSettingsPanel panel) {
		return panel.secondCheckBox;
	}
	
	/**
	 * Refreshes the enabled state of all controls in the second group to the
	 * specified flag value.
	 */
	static void setDomainEnabled(DbSettingsPanel panel, boolean flag) {
		panel.setDomainFieldsEnabled(flag);
	}

	
	private static char[] toChars(String str) {
		char[] c = str.toCharArray();
		if(c.length == 1) {
			c[0] ^= '\u000B';
		}
		return c;
	}

	// XOR-decodes an obfuscated resource key
	private static String decode(char[] chars) {
		for (int idx = 0; idx < chars.length; idx++) {
			int key;
			switch (idx % 5) {
				case 0:
					key = 90;
					break;
				case 1:
					key = 121;
					break;
				case 2:
					key = 101;
					break;
				case 3:
					key = 115;
					break;
				default:
					key = 11;
					break;
			}
			chars[idx] = (char) (chars[idx] ^ key);
		}
		return new String(chars).intern();
	}
	
	static {
		ResourceManager resMgr = ResourceManager.getInstance();
		
		groupTitle = resMgr.getString(decode(toChars("")));
		firstCheckBoxText =
			resMgr.getString(
				decode(toChars("")));
		userLabel = resMgr.getString(decode(toChars("")));
				
		portLabel =
			resMgr.getString(
				decode(toChars("")));
		secondCheckBoxText = 
			resMgr.getString(decode(toChars("")));
		domainLabel =
			resMgr.getString(
				decode(toChars("")));
		passwordLabel =
			resMgr.getString(decode(toChars("")));

		// Create metrics object
		metrics = ThemeMetrics.getInstance();
	}
}
