/*
 * Modal dialog for a user name and password held on a ListItem. loadItem copies the item's detail
 * and extra into the fields, and saveItem writes back the trimmed user name and the untrimmed
 * password. The title and message come from QResourceManager under keys decoded at class load, and
 * the field labels are shared with ServerLoginDialog.
 */
package com.lorrodor.shasta.ui7;

import com.lorrodor.shasta.dialog2.BaseDialog;


import com.lorrodor.shasta.laf.ThemeMetrics;
import com.lorrodor.shasta.ui2.DialogFactory;
import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public final class LoginDialog extends BaseDialog {
	private static final String title;
	private static final String message;
	static {
		QResourceManager qrm = QResourceManager.getInstance();
		StringBuilder sb0 = new StringBuilder();
		sb0.append("");
		for (int i0 = 0; i0 < sb0.length(); ++i0) {
			char q0 = sb0.charAt(i0);
			switch (i0 % 5) {
			case 0:
				q0 ^= '0';
				break;
			case 1:
				q0 ^= 'Q';
				break;
			case 2:
				q0 ^= '\r';
				break;
			case 3:
				q0 ^= 'D';
				break;
			default:
				q0 ^= 'f';
				break;
			}
			sb0.setCharAt(i0, q0);
		}
		title = qrm.getString(sb0.toString().intern());

		qrm = QResourceManager.getInstance();
		StringBuilder sb1 = new StringBuilder();
		sb1.append("");
		for (int i1 = 0; i1 < sb1.length(); ++i1) {
			char q1 = sb1.charAt(i1);
			switch (i1 % 5) {
			case 0:
				q1 ^= '0';
				break;
			case 1:
				q1 ^= 'Q';
				break;
			case 2:
				q1 ^= '\r';
				break;
			case 3:
				q1 ^= 'D';
				break;
			default:
				q1 ^= 'f';
				break;
			}
			sb1.setCharAt(i1, q1);
		}
		message = qrm.getString(sb1.toString().intern());
	}

	private static final String userLabel = ServerLoginDialog.userNameLabelText;
	private static final String passwordLabel = ServerLoginDialog.passwordLabelText;

	/**
	 * Both fields are assigned only in createContent, so loadItem and saveItem need the content
	 * built first or they meet null fields.
	 */
	private JTextField userField;
	private JPasswordField passwordField;

	public LoginDialog(Frame frame, boolean modal) {
		super(frame, title, modal);
	}

	public LoginDialog(Dialog dlg, boolean modal) {
		super(dlg, title, modal);
	}

	/**
	 * Fills the fields from the login item: its user name and password.
	 */
	public void loadItem(AbstractItem item) {
		// Unchecked cast: any item that is not a ListItem throws ClassCastException.
		ListItem login = (ListItem) item;
		userField.setText(login.getDetail());
		passwordField.setText(login.getExtra());
	}

	/**
	 * Stores the entered user name and password in the login item.
	 */
	public void saveItem(AbstractItem item) {
		ListItem login = (ListItem) item;
		login.setDetail(userField.getText().trim());
		// The password is not trimmed, unlike the user name, so any leading or trailing spaces are
		// kept.
		login.setExtra(new String(passwordField.getPassword()));
	}

	@Override
	protected JComponent createContent() {
		// Single column with one row per component: message, user label, user field, password
		// label, password field, then glue.
		JPanel content = new JPanel(new GridBagLayout());
		{
			GridBagConstraints gbc = new GridBagConstraints();
			int fgap = ThemeMetrics.getInstance().getVerticalGap();
			// fgap and vgap both read getVerticalGap, so the gap above each field equals the gap
			// above the password label.
			int vgap = ThemeMetrics.getInstance().getVerticalGap();
			gbc.gridx = 0;
			gbc.gridy = 0;
			gbc.weightx = 1.0f;
			// Anchor 17 is WEST and fill 2 is HORIZONTAL, so the message and text fields stretch
			// across the width; labels use fill 0 (NONE) and keep their own size.
			gbc.anchor = 17;
			gbc.fill = 2;
			int width = 400;
			content.add(DialogFactory.createLinkTextWidth(message, width), gbc);
			gbc.gridy++;
			gbc.weightx = 0.0f;
			gbc.fill = 0;
			// Puts the section spacing height between the message and the user label.
			gbc.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
			content.add(new JLabel(userLabel), gbc);
			gbc.gridy++;
			gbc.weightx = 1.0f;
			gbc.fill = 2;
			gbc.insets.top = fgap;
			content.add(userField = new JTextField(), gbc);
			gbc.gridy++;
			gbc.weightx = 0.0f;
			gbc.fill = 0;
			gbc.insets.top = vgap;
			content.add(new JLabel(passwordLabel), gbc);
			gbc.gridy++;
			gbc.weightx = 1.0f;
			gbc.fill = 2;
			gbc.insets.top = fgap;
			content.add(passwordField = new JPasswordField(), gbc);
			gbc.gridy++;
			gbc.insets.top = 0;
			gbc.fill = 1;
			gbc.weightx = 1.0f;
			gbc.weighty = 1.0f;
			// Fill 1 (BOTH) with weighty 1 lets this glue take all the spare height, which keeps
			// the rows at the top when the dialog grows.
			content.add(Box.createGlue(), gbc);
		}
		return content;
	}
}
