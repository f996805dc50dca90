/*
 * Two-button dialog with a password field; confirm closes it only when the trimmed input equals
 * getName2() of the owner's current entry, otherwise it shows a warning and stays open. Its title
 * and labels come from ConnectionManager.
 */
package com.lorrodor.shasta.sidebar;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.bb.dialog.TwoButtonDialog;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Dialog that asks for a password and only confirms if it matches
 * the password of the current entry.
 */
class PasswordDialog extends TwoButtonDialog {
	/**
	 * Created in createContentComponent, so getInitialFocusComponent and confirm rely on that
	 * having run first.
	 */
	private JTextField passwordField;
	final ConnectionManager owner;

	public PasswordDialog(ConnectionManager owner, Frame frame) {
		super(frame, ConnectionManager.getRenameTitle());
		this.owner = owner;
	}

	@Override
	protected JComponent getInitialFocusComponent() {
		return passwordField;
	}

	@Override
	protected JComponent createContentComponent() {
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		// The top label spans both columns; the next row splits into a label and the field.
		constraints.gridwidth = 2;
		constraints.anchor = GridBagConstraints.WEST;
		panel.add(new JLabel(ConnectionManager.getNameLabel()), constraints);
		{
			constraints.gridy++;
			constraints.gridwidth = 1;
			{
				constraints.insets.top = metrics.getRowGap();
				panel.add(new JLabel(ConnectionManager.getSaveWarning()), constraints);
				constraints.gridx++;
				// Only the field column takes extra width, and the left inset separates it from
				// its label.
				constraints.weightx = 1.0;
				constraints.insets.left = ThemeMetrics.getInstance().getTitleGap();
				passwordField = new JPasswordField(20);
				panel.add(passwordField, constraints);
			}
		}
		return panel;
	}

	@Override
	public void confirm() {
		// Surrounding blanks are dropped before the comparison, so " abc " matches abc.
		String enteredPassword = passwordField.getText().trim();
		if (!owner.getCurrent().getName2().equals(enteredPassword)) {
			JOptionPane.showMessageDialog(this, ConnectionManager.getErrorTitle(),
					ResourceManager.getInstance().getString(ConnectionManager.getSaveSuffix()),
					JOptionPane.WARNING_MESSAGE);
			return;
		}
		// Reached only on a match, so only then does the base class close the dialog as confirmed.
		super.confirm();
	}
}
