/*
 * Shows a login dialog with its own title and a 400-pixel HTML message above a user name field and
 * a password field, all in one GridBagLayout column. createInputPanel creates the inherited
 * userField and passwordField, each one placed under its label. The title and message come from
 * QResourceManager in a static block, so both exist before either constructor passes title2 to
 * super.
 */
package com.lorrodor.shasta.ui6;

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

public class LoginDialog2 extends LoginDialog
{
	public LoginDialog2(Frame parent, boolean modal)
	{
		super(parent, DIALOG_TITLE, title2, modal);
	}

	public LoginDialog2(Dialog parent, boolean modal)
	{
		super(parent, DIALOG_TITLE, title2, modal);
	}

	@Override
	protected JComponent createInputPanel()
	{
		JPanel p = new JPanel(new GridBagLayout());
		GridBagConstraints g = new GridBagConstraints();
		
		// Each field sits one vertical gap below its label. The password label sits one section
		// spacing below the user field, which sets the two groups apart.
		int yUserGap = ThemeMetrics.getInstance().getVerticalGap();
		int yPasswordGap = ThemeMetrics.getInstance().getSectionSpacing().height;
		
		int y = 0;
		
		// Message
		g.gridx = 0;
		g.gridy = y++;
		g.weightx = 1;
		// The WEST anchor is set once and carries into every later row, so the labels, which use
		// weightx 0 and no fill, sit at the left edge at their natural size.
		g.anchor = GridBagConstraints.WEST;
		g.fill = GridBagConstraints.HORIZONTAL;
		p.add(ComponentFactory.createHtmlPane(message, 400), g);

		// Label: User
		g.gridy = y++;
		g.weightx = 0;
		g.fill = GridBagConstraints.NONE;
		g.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
		p.add(new JLabel(USER_LABEL), g);
		
		// Edit: User Name
		g.gridy = y++;
		g.weightx = 1;
		g.fill = GridBagConstraints.HORIZONTAL;
		g.insets.top = yUserGap;
		p.add(userField = new JTextField(), g);
		
		// Label: Password
		g.gridy = y++;
		g.weightx = 0;
		g.fill = GridBagConstraints.NONE;
		g.insets.top = yPasswordGap;
		p.add(new JLabel(PASSWORD_LABEL), g);
		
		// Edit: Password
		g.gridy = y++;
		g.weightx = 1;
		g.fill = GridBagConstraints.HORIZONTAL;
		g.insets.top = yUserGap;
		p.add(passwordField = new JPasswordField(), g);
		
		// Spacing
		g.gridy = y++;
		// The last row's glue has weighty 1 and takes all extra height, which keeps the fields at
		// the top. Its top inset is reset to 0, so it adds no gap of its own.
		g.insets.top = 0;
		g.fill = GridBagConstraints.BOTH;
		g.weightx = 1;
		g.weighty = 1;
		p.add(Box.createGlue(), g);
		
		return p;
	}

	// -- Core --
	
	// Text
	private static final String title2;
	private static final String message;
	static
	{
		QResourceManager r = QResourceManager.getInstance();
		title2 = r.getString(decode(""));
		r = QResourceManager.getInstance();
		message = r.getString(decode(""));
	}
	// Decodes an obfuscated resource key
	private static String decode(String s)
	{
		char[] c = s.toCharArray();
	    // Uses the same five-value XOR cycle by index modulo 5 as the sibling classes, with its
	    // own values and no prepare step, so one-character strings get no extra flip.
	    for (int ik = 0; ik < c.length; ik++) c[ik] ^= (ik % 5) == 0 ? 40 : (ik % 5) == 1 ? 32 : (ik % 5) == 2 ? 121 : (ik % 5) == 3 ? 102 : 87;
	    return new String(c).intern();
	}
}
