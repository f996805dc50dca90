/*
 * Variant of LoginDialog that has its own subtitle and header text. Its form keeps the user and
 * password fields but drops the hint and the button row. The title, field labels, worker, focus
 * target and value accessors are all inherited unchanged. createFormPanel must therefore still
 * assign userField and passwordField, because the inherited focus target and accessors read them.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ComponentFactory;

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

public class UserEntryDialog extends LoginDialog {
/**
 * Resolved once at class load; title7 and the field labels come from LoginDialog.
 */
private static final String subtitle3 = QResourceManager.getInstance().getString(decode(""));
private static final String headerText2 = QResourceManager.getInstance().getString(decode(""));

	public UserEntryDialog(Frame parent, boolean modal) {
		// Goes through LoginDialog's protected constructor so that only the subtitle differs.
		super(parent, title7, subtitle3, modal);
	}
	public UserEntryDialog(Dialog parent, boolean modal) {
		super(parent, title7, subtitle3, modal);
	}
	
	@Override
	protected JComponent createFormPanel() {
		// Rows and constraints match LoginDialog up to the password field, but a different header
		// text is shown.
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints gridConstraints = new GridBagConstraints();
		int labelGap = ThemeMetrics.getInstance().getLabelSpacing().height;
		int rowGap = ThemeMetrics.getInstance().getVerticalGap();

		gridConstraints.gridx = 0;
		gridConstraints.gridy = 0;
		gridConstraints.weightx = 1;
		gridConstraints.anchor = GridBagConstraints.WEST;
		gridConstraints.fill = GridBagConstraints.HORIZONTAL;
		panel.add(ComponentFactory.createHtmlPane(headerText2, 400), gridConstraints);

		gridConstraints.gridy++;
		gridConstraints.weightx = 0;
		gridConstraints.fill = GridBagConstraints.NONE;
		gridConstraints.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
		panel.add(new JLabel(userLabelText), gridConstraints);

		gridConstraints.gridy++;
		gridConstraints.weightx = 1;
		gridConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridConstraints.insets.top = labelGap;
		userField = new JTextField();
		panel.add(userField, gridConstraints);

		gridConstraints.gridy++;
		gridConstraints.weightx = 0;
		gridConstraints.fill = GridBagConstraints.NONE;
		gridConstraints.insets.top = rowGap;
		panel.add(new JLabel(passwordLabelText), gridConstraints);

		gridConstraints.gridy++;
		gridConstraints.weightx = 1;
		gridConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridConstraints.insets.top = labelGap;
		passwordField = new JPasswordField();
		panel.add(passwordField, gridConstraints);

		gridConstraints.gridy++;
		// The glue comes straight after the password field; insets.top is reset to 0, so there is
		// no extra gap before it.
		gridConstraints.insets.top = 0;
		gridConstraints.fill = GridBagConstraints.BOTH;
		gridConstraints.weightx = 1;
		gridConstraints.weighty = 1;
		panel.add(Box.createGlue(), gridConstraints);

		return panel;
	}
	// Reverses the XOR encoding of string literals.
	private static String decode(String s) {
		char[] cs = s.toCharArray();
		// The keys cycle through 8, 50, 98, 92 and 26 by index mod 5, and the result is interned.
		for (int i = 0; i < cs.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 8;
					break;
				case 1:
					key = 50;
					break;
				case 2:
					key = 98;
					break;
				case 3:
					key = 92;
					break;
				default:
					key = 26;
					break;
			}
			cs[i] = (char) (cs[i] ^ key);
		}
		return new String(cs).intern();
	}
}
