/*
 * A two-button dialog that asks for the active script's password. Confirmation goes ahead only
 * when the typed text, trimmed, equals the stored password. Otherwise a warning appears and the
 * dialog stays open. All its texts come from ScriptManager's static getters.
 */
package com.lorrodor.shasta.colorscheme;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.dialogs2.TwoButtonDialog;
import com.lorrodor.shasta.util.Dialogs;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

class PasswordDialog extends TwoButtonDialog {

	public PasswordDialog(ScriptManager scriptManager, Frame frame) {
		super(frame, ScriptManager.getTitleText());
		owner = scriptManager;
	}

	/**
	 * Focus starts in the password field, so the user can type at once.
	 */
	protected JComponent getFocusTarget() {
		return passwordField;
	}

	/**
	 * Row 0 holds one label spanning both columns. Row 1 holds a second label and the field.
	 * Anchor 17 is GridBagConstraints.WEST.
	 */
	protected JComponent buildPanel() {
		JPanel jpanel = new JPanel(new GridBagLayout());
		GridBagConstraints gridbagconstraints = new GridBagConstraints();
		gridbagconstraints.gridx = 0;
		gridbagconstraints.gridy = 0;
		gridbagconstraints.gridwidth = 2;
		gridbagconstraints.anchor = 17;
		jpanel.add(new JLabel(ScriptManager.getLabelText()), gridbagconstraints);
		gridbagconstraints.gridy++;
		gridbagconstraints.gridwidth = 1;
		// The constraints object is reused, so this top inset carries over to the field as well.
		gridbagconstraints.insets.top = ThemeMetrics.getInstance().getVerticalGap().height;
		jpanel.add(new JLabel(ScriptManager.getHeaderText()), gridbagconstraints);
		gridbagconstraints.gridx++;
		gridbagconstraints.weightx = 1.0D;
		gridbagconstraints.insets.left = ThemeMetrics.getInstance().getTitleGap();
		// The width hint is 20 columns. weightx 1.0 lets the field take the extra horizontal
		// space.
		passwordField = new JPasswordField(20);
		jpanel.add(passwordField, gridbagconstraints);
		return jpanel;
	}

	public void validateAndConfirm() {
		// Trimming means leading and trailing spaces in the input are ignored when comparing.
		String s = passwordField.getText().trim();
		if (!owner.getActiveScript().getPassword().equals(s)) {
			Dialogs.showWarning(ScriptManager.getHintText(), this);
			return;
		} else {
			// The base confirmation runs only on a match.
			super.validateAndConfirm();
			return;
		}
	}

	private JTextField passwordField;
	final ScriptManager owner;

}
