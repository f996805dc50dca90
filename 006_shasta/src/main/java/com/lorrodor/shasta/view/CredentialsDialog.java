package com.lorrodor.shasta.view;


import com.lorrodor.shasta.laf.ThemeMetrics;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.DialogFactory;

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

/**
 * A {@link LoginDialog} with a reduced form panel.
 */
public class CredentialsDialog extends LoginDialog {

	// STATE

	/**
	 * The localized dialog message string.
	 */
	private static final String subtitleKey;

	static {
		QResourceManager r = QResourceManager.getInstance();
		subtitleKey = r.getString(""); //$NON-NLS-1$
	}

	/**
	 * The localized form description string.
	 */
	private static final String detailKey;

	static {
		QResourceManager r = QResourceManager.getInstance();
		detailKey = r.getString(""); //$NON-NLS-1$
	}

	// SETUP

	/**
	 * Create a new credentials dialog in the given owner frame and modality.
	 * 
	 * @param owner
	 *            the parent frame
	 * @param modal
	 *            <code>true</code> if this is a modal dialog, <code>false</code> if this is a modeless dialog
	 */
	public CredentialsDialog(Frame owner, boolean modal) {
		super(owner, titleKey, subtitleKey, modal);
	}

	/**
	 * Create a new credentials dialog in the given owner dialog and modality.
	 * 
	 * @param owner
	 *            the parent dialog
	 * @param modal
	 *            <code>true</code> if this is a modal dialog, <code>false</code> if this is a modeless dialog
	 */
	public CredentialsDialog(Dialog owner, boolean modal) {
		super(owner, titleKey, subtitleKey, modal);
	}

	// OPERATIONS

	/**
	 * Create a default implementation of the form panel.
	 * 
	 * @see com.lorrodor.shasta.view.BaseDialog#createFormPanel()
	 */
	@Override
	protected JComponent createFormPanel() {
		// Create container
		JPanel result = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		// Configure layout spacing
		int expandOffset = ThemeMetrics.getInstance().getVerticalGap();
		int compactOffset = ThemeMetrics.getInstance().getVerticalGap();
		// Add descriptive text (may wrap)
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1.0D;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		result.add(DialogFactory.createTextArea(detailKey, 400),
				c);
		// Add user name label
		c.gridy++;
		c.weightx = 0.0D;
		c.fill = GridBagConstraints.NONE;
		c.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
		result.add(new JLabel(userLabelKey), c);
		// Add user name field
		c.gridy++;
		c.weightx = 1.0D;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets.top = expandOffset;
		userField = new JTextField();
		result.add(userField, c);
		// Add password label
		c.gridy++;
		c.weightx = 0.0D;
		c.fill = GridBagConstraints.NONE;
		c.insets.top = compactOffset;
		result.add(new JLabel(passwordLabelKey), c);
		// Add password field
		c.gridy++;
		c.weightx = 1.0D;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets.top = expandOffset;
		passwordField = new JPasswordField();
		result.add(passwordField, c);
		// Pad with glue to keep rows in place
		c.gridy++;
		c.insets.top = 0;
		c.fill = GridBagConstraints.BOTH;
		c.weightx = 1.0D;
		c.weighty = 1.0D;
		result.add(Box.createGlue(), c);
		return result;
	}

}
