package com.lorrodor.shasta.appearance;

import com.lorrodor.shasta.dialog2.TwoButtonDialog;
import com.lorrodor.shasta.laf.ThemeMetrics;
import com.lorrodor.shasta.util.MessageDialogs;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Asks for the password of the current page setup document before it may be
 * changed (DocumentRegistry.confirmSave); the password is the text the name
 * dialog keeps beside the document name. Written as its copy 002
 * dialogs.PasswordDialog.
 */
class ConfirmationDialog extends TwoButtonDialog {

	private JTextField passwordField;

	final DocumentRegistry owner;

	ConfirmationDialog(DocumentRegistry owner, Frame parent) {
		super(parent, DocumentRegistry.getPreferenceKey());
		this.owner = owner;
	}

	protected JComponent getFocusComponent() {
		return passwordField;
	}

	protected JComponent createContent() {
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.gridwidth = 2;
		constraints.anchor = GridBagConstraints.WEST;
		panel.add(new JLabel(DocumentRegistry.getCloseMessage()), constraints);
		constraints.gridy++;
		constraints.gridwidth = 1;
		constraints.insets.top = ThemeMetrics.getInstance().getVerticalGap();
		panel.add(new JLabel(DocumentRegistry.getSaveMessage()), constraints);
		constraints.gridx++;
		constraints.weightx = 1;
		constraints.insets.left = ThemeMetrics.getInstance().getTitleGap();
		passwordField = new JPasswordField(20);
		panel.add(passwordField, constraints);
		return panel;
	}

	public void approve() {
		String password = passwordField.getText().trim();
		if (!owner.getCurrentDocument().getUnits().equals(password)) {
			MessageDialogs.showError(DocumentRegistry.getOpenMessage(), this);
			return;
		}
		super.approve();
	}
}
