/*
 * Provides the server login form for AbstractConnectionDialog, with server, user name, domain,
 * password and remember-password controls. populate and applyTo extend the base mapping with the
 * server name, held as the name of the same entry. That entry must therefore be both a ListItem
 * and a ConfirmDialogPresenter. getUserName normalizes the typed name before the base class
 * validates, stores or reports it. approve rejects one reserved name before the base approve runs.
 */
package com.lorrodor.shasta.ui7;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.DialogFactory;
import com.lorrodor.shasta.util.Dialogs;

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

public final class ServerLoginDialog extends AbstractConnectionDialog {
	private static final String dialogTitle = QResourceManager.getInstance().getString(dc(""));
	private static final String dialogSubtitle = QResourceManager.getInstance().getString(dc(""));
	private static final String headerText = QResourceManager.getInstance().getString(dc(""));
	private static final String serverLabelText = QResourceManager.getInstance().getString(dc(""));
	static final String userNameLabelText = QResourceManager.getInstance().getString(dc(""));
	private static final String domainLabelText = QResourceManager.getInstance().getString(dc(""));
	static final String passwordLabelText = QResourceManager.getInstance().getString(dc(""));
	private static final String rememberPasswordText = QResourceManager.getInstance().getString(dc(""));

	/**
	 * Applies an extra XOR only to one-character inputs. decodeXorChars then XORs every character
	 * with a value cycling by index modulo 5 and interns the result.
	 */
	private static char[] toXorChars(String str) {
		char[] localChars = str.toCharArray();
		if (localChars.length == 1) localChars[0] ^= (char)113;
		return localChars;
	}

	private static String decodeXorChars(char[] chars) {
		int i = 0;
		char[] localChars = chars;
		char c;
		int modulus;
		for (int len = localChars.length; i < len; ++i) {
			c = localChars[i];
			modulus = i % 5;
			localChars[i] = (char) (c ^ (
					  modulus == 0 ? (char)49
					: modulus == 1 ? (char)104
					: modulus == 2 ? (char)113
					: modulus == 3 ? (char)62
					: (char)113
			));
		}
		return new String(localChars).intern();
	}

	private static final String dc(String enc) {
		return decodeXorChars(toXorChars(enc));
	}

	/**
	 * Indexed literals: 0 is the error resource key, 1 the rejected user name, and 2 and 3 the
	 * prefixes stripped by getUserName.
	 */
	private static final String[] decodedStrings = {
		dc(""),
		dc(""),
		dc(""),
		dc(""),
	};

	private JTextField serverField;
	private JTextField userNameField;
	private JTextField domainField;
	private JPasswordField passwordField;
	private JCheckBox rememberPasswordBox;

	public ServerLoginDialog(Frame owner, boolean modal) {
		super(owner, dialogTitle, dialogSubtitle, modal);
	}

	public ServerLoginDialog(Dialog owner, boolean modal) {
		super(owner, dialogTitle, dialogSubtitle, modal);
	}

	@Override
	public void populate(AbstractItem entry) {
		super.populate(entry);
		ConfirmDialogPresenter presenter = (ConfirmDialogPresenter)entry;
		serverField.setText(presenter.getName());
	}

	@Override
	public void applyTo(AbstractItem entry) {
		super.applyTo(entry);
		ConfirmDialogPresenter presenter = (ConfirmDialogPresenter)entry;
		presenter.setName(serverField.getText().trim());
	}

	@Override
	public void approve() {
		String userName = userNameField.getText().trim();
		if (userName.equalsIgnoreCase(decodedStrings[1])) {
			Dialogs.showError((QResourceManager.getInstance().getString(decodedStrings[0])), this);
			if (AbstractItem.flags == 0) {
				return;
			}
		}
		super.approve();
	}

	@Override
	protected JComponent createFieldsPanel() {
		int flags = AbstractItem.flags;
		JPanel mainPanel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		int intend = ThemeMetrics.getInstance().getVerticalGap();
		int linguality = ThemeMetrics.getInstance().getSectionSpacing().height;

		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.WEST;

		mainPanel.add(DialogFactory.createLinkTextWidth(headerText, PREFERRED_WIDTH), gbc);

		gbc.gridy++;
		gbc.weightx = 0.0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets.top = ThemeMetrics.getInstance().getVerticalGap();

		mainPanel.add(new JLabel(serverLabelText), gbc);

		gbc.gridy++;
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets.top = intend;

		serverField = new JTextField();
		mainPanel.add(serverField, gbc);

		gbc.gridy++;
		gbc.weightx = 0.0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets.top = linguality;

		mainPanel.add(new JLabel(userNameLabelText), gbc);

		gbc.gridy++;
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets.top = intend;

		userNameField = new JTextField();
		mainPanel.add(userNameField, gbc);

		gbc.gridy++;
		gbc.weightx = 0.0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets.top = linguality;

		mainPanel.add(new JLabel(domainLabelText), gbc);

		gbc.gridy++;
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets.top = intend;

		domainField = new JTextField();
		mainPanel.add(domainField, gbc);

		gbc.gridy++;
		gbc.weightx = 0.0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets.top = linguality;

		mainPanel.add(new JLabel(passwordLabelText), gbc);

		gbc.gridy++;
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets.top = intend;

		passwordField = new JPasswordField();
		mainPanel.add(passwordField, gbc);

		gbc.gridy++;
		gbc.weightx = 0.0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets.top = linguality;

		rememberPasswordBox = new JCheckBox(rememberPasswordText);
		mainPanel.add(rememberPasswordBox, gbc);

		// When BaseAction.toggled is set, flags becomes one more than the value read on entry. A
		// non-zero result makes the flags == 0 early returns in approve, showStatus and
		// onEntryRemoved fall through instead.
		if (BaseAction.toggled) {
			AbstractItem.flags = flags + 1;
		}

		return mainPanel;
	}

	@Override
	protected String getUserName() {
		String userName = userNameField.getText().toLowerCase().trim();
		if (userName.startsWith(decodedStrings[2])) {
			// Because startsWith held, indexOf returns 0 and only characters from index 7 on are
			// kept; for example, a ten-character name keeps its last three.
			userName = userName.substring(userName.indexOf(decodedStrings[2]) + 7);
		}
		if (userName.startsWith(decodedStrings[3])) {
			// Same step as above with a count of 8, so a ten-character name keeps its last two.
			userName = userName.substring(userName.indexOf(decodedStrings[3]) + 8);
		}
		if (userName.indexOf("") != -1) {
			userName = userName.substring(0, userName.indexOf(""));
		}
		return userName;
	}

	@Override
	protected void setUserName(String value) {
		userNameField.setText(value);
	}

	@Override
	protected String getDomain() {
		return domainField.getText();
	}

	@Override
	protected void setDomain(String value) {
		domainField.setText(value);
	}

	@Override
	protected String getPassword() {
		return new String(passwordField.getPassword());
	}

	@Override
	protected void setPassword(String value) {
		passwordField.setText(value);
	}

	@Override
	protected boolean isRememberPassword() {
		return rememberPasswordBox.isSelected();
	}

	@Override
	protected void setRememberPassword(boolean value) {
		rememberPasswordBox.setSelected(value);
	}

}
