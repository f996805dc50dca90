/*
 * Prompts for a password and accepts only when the trimmed entry equals the description of
 * SchemeManager's current document. On a mismatch it shows an error and returns without accepting.
 * createMainComponent builds the field that getFocusTarget and accept use, so it must run first.
 */
package com.lorrodor.shasta.settings;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.filechooser.TwoButtonDialog2;
import com.lorrodor.shasta.util.Dialogs;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Dialog that only confirms when the entered password matches the current document's.
 */
class PasswordDialog extends TwoButtonDialog2 {

	private JTextField passwordField;

	final SchemeManager manager;

	public PasswordDialog(SchemeManager manager, Frame owner) {
		super(owner, SchemeManager.getExtension());
		this.manager = manager;
	}

	@Override
	protected JComponent getFocusTarget() {
		return passwordField;
	}

	@Override
	protected JComponent createMainComponent() {

		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();

		// Row 0: message
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.gridwidth = 2;
		constraints.anchor = GridBagConstraints.WEST;

		panel.add(new JLabel(SchemeManager.getPreferenceKey()), constraints);

		// Row 1: password
		constraints.gridy++;
		// The message row spans both columns, so the width goes back to one for the label and
		// field pair.
		constraints.gridwidth = 1;
		constraints.insets.top = ThemeMetrics.getInstance().getRowGap();

		panel.add(new JLabel(SchemeManager.getNewTitle()), constraints);

		constraints.gridx++;
		constraints.weightx = 1.0;
		constraints.insets.left = ThemeMetrics.getInstance().getVerticalGap();

		passwordField = new JPasswordField(20);

		panel.add(passwordField, constraints);

		return panel;
	}

	@Override
	public void accept() {

		// Because of the trim, an entry " abc " matches a description "abc", but a description
		// with outer spaces can never match.
		String password = passwordField.getText().trim();

		// Needs a current document; the comparison is exact and case-sensitive.
		if (!manager.getCurrentDocument().getDescription().equals(password)) {
			Dialogs.showError(SchemeManager.getDeleteOkTitle(), this);
			return;
		}

		super.accept();
	}

}
