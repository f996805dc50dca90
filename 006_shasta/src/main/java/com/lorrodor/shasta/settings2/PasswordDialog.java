/*
 * A two-button dialog that asks for a password and approves only when the typed text, once
 * trimmed, equals the current project's getName4 value. Otherwise it shows a warning and stays
 * open. createContent lays out a message row spanning two columns above a label and a 20-column
 * password field, and getFocusComponent puts the focus in that field.
 */
package com.lorrodor.shasta.settings2;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.dialog2.TwoButtonDialog;
import com.lorrodor.shasta.util.Dialogs;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

class PasswordDialog extends TwoButtonDialog

{

	public PasswordDialog(ProjectManager projectmanager, Frame frame)

	{
		super(frame, ProjectManager.getExtensionTitle());
		owner = projectmanager;
	}

	@Override
	protected JComponent getFocusComponent()

	{
		return passwordField;
	}

	@Override
	protected JComponent createContent()

	{
		JPanel jpanel = new JPanel(new GridBagLayout());
		GridBagConstraints gridbagconstraints =
				new GridBagConstraints();
		gridbagconstraints.gridx = 0;
		gridbagconstraints.gridy = 0;
		gridbagconstraints.gridwidth = 2;
		// 17 is GridBagConstraints.WEST, so each component is anchored to the left of its cell.
		gridbagconstraints.anchor = 17;
		jpanel.add(
				new JLabel(
						ProjectManager.getConfirmSaveMessage()),
				gridbagconstraints);
		gridbagconstraints.gridy++;
		gridbagconstraints.gridwidth = 1;
		// The insets persist on the reused constraints object, so this top gap and the left gap
		// set below also apply to the password field.
		gridbagconstraints.insets.top =
				ThemeMetrics.getInstance().getVerticalGap();
		jpanel.add(
				new JLabel(ProjectManager.getErrorTitle()),
				gridbagconstraints);
		gridbagconstraints.gridx++;
		gridbagconstraints.weightx = 1.0D;
		gridbagconstraints.insets.left =
				ThemeMetrics.getInstance().getTitleGap();
		passwordField = new JPasswordField(20);
		jpanel.add(passwordField, gridbagconstraints);
		return jpanel;
	}

	@Override
	public void approve()

	{
		// Trimming means leading and trailing spaces are ignored in the comparison.
		String s = passwordField.getText().trim();

		if (!owner.getCurrentProject().getName4()
				.equals(s)) {
			Dialogs.showWarning(ProjectManager
					.getWarningTitle(), this);
			return;
		}
		else {
			super.approve();

			return;
		}
	}

	private JTextField passwordField;
	private final ProjectManager owner;

}
