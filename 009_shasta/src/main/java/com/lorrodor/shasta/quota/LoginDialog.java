/*
 * Login form built on AbstractTaskDialog with four labeled fields (title, user, host and password)
 * stacked in one column under a header. It extends model loading and saving with the title field.
 * confirm warns about one user name before starting the base worker, and getUserName hands the
 * base class a normalized name. All labels and messages are resolved from ResourceManager once, at
 * class load.
 */
package com.lorrodor.shasta.quota;

import com.lorrodor.shasta.laf.ThemeMetrics;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.widgets.ComponentFactory;

public class LoginDialog extends AbstractTaskDialog {
	
	private JTextField				titleField;
	private JTextField				userField;
	private JTextField				hostField;
	private JPasswordField			passwordField;
	/**
	 * Index 0 is the prefix getUserName strips, 1 and 2 are resource keys for the warning title
	 * and text, and 3 is the user name confirm warns about.
	 */
	private static String[]		messages	= 
	{
		unscramble(prepareKey("")),
		unscramble(prepareKey("")),
		unscramble(prepareKey("")),
		unscramble(prepareKey(""))
	};

	private static final String titleText;

	private static final String subtitleText;
	private static final String headerText;
	private static final String titleLabel;
	private static final String userLabel;

	private static final String hostLabel;
	private static final String passwordLabel;

	static {
		titleText = ResourceManager.getInstance().getString(
			unscramble(prepareKey("")));
		subtitleText = ResourceManager.getInstance().getString(
			unscramble(prepareKey("")));
		headerText = ResourceManager.getInstance().getString(
			unscramble(prepareKey("")));
		titleLabel = ResourceManager.getInstance().getString(
			unscramble(prepareKey("")));
		userLabel = ResourceManager.getInstance().getString(
			unscramble(prepareKey("")));
		hostLabel = ResourceManager.getInstance().getString(
			unscramble(prepareKey("")));
		passwordLabel = ResourceManager.getInstance().getString(
			unscramble(prepareKey("")));
	}

	public LoginDialog(
		Frame parent,
		boolean modal) {
		// Every instance gets the same title and subtitle, taken from the static fields.
		super(parent, titleText, subtitleText, modal);
	}

	public LoginDialog(
		Dialog parent,
		boolean modal) {
		super(parent, titleText, subtitleText, modal);
	}

	@Override
	public void loadModel(WizardStep entry) {
		// The base call fills user, host and password and shows the form; the entry must also be
		// an EditableEntry for the title cast to succeed.
		super.loadModel(entry);
		EditableEntry ae = (EditableEntry) entry;
		titleField.setText(ae.getTitle2());
	}

	@Override
	public void saveModel(WizardStep entry) {
		// Runs after the base save. When entry is the loaded model, its title ends up as the title
		// field text, not the user name the base wrote.
		super.saveModel(entry);
		EditableEntry ae = (EditableEntry) entry;
		ae.setTitle(titleField.getText().trim());
	}

	@Override
	public void confirm() {
		// The comparison is trimmed and case-insensitive. When WizardStep.strict is 0 the worker
		// is not started; otherwise confirmation continues after the warning.
		if (userField.getText().trim().equalsIgnoreCase(messages[3])) {
			JOptionPane.showMessageDialog(
				this,
				ResourceManager.getInstance().getString(messages[2]),
				ResourceManager.getInstance().getString(messages[1]),
				JOptionPane.WARNING_MESSAGE);
			if (WizardStep.strict == 0) return;
		}
		super.confirm();
	}

	@Override
	protected JComponent createForm() {
		JPanel p = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		// space is the small gap above each field; width holds the larger section gap above each
		// label.
		int space = metrics.getLabelGap();
		int width = ThemeMetrics.getInstance().getSectionSpacing().height;
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1D;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.WEST;
		p.add(ComponentFactory.createHtmlPane(headerText, 400), c);
		c.gridy++;
		// Label rows neither stretch nor fill, and field rows fill the full width; this
		// alternation repeats for all four pairs.
		c.weightx = 0D;
		c.fill = GridBagConstraints.NONE;
		c.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
		p.add(new JLabel(titleLabel), c);
		c.gridy++;
		c.weightx = 1D;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets.top = space;
		titleField = new JTextField();
		p.add(titleField, c);
		c.gridy++;
		c.weightx = 0D;
		c.fill = GridBagConstraints.NONE;
		c.insets.top = width;
		p.add(new JLabel(userLabel), c);
		c.gridy++;
		c.weightx = 1D;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets.top = space;
		userField = new JTextField();
		p.add(userField, c);
		c.gridy++;
		c.weightx = 0D;
		c.fill = GridBagConstraints.NONE;
		c.insets.top = width;
		p.add(new JLabel(hostLabel), c);		
		c.gridy++;
		c.weightx = 1D;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets.top = space;
		hostField = new JTextField();
		p.add(hostField, c);
		c.gridy++;
		c.weightx = 0D;
		c.fill = GridBagConstraints.NONE;
		c.insets.top = width;
		p.add(new JLabel(passwordLabel), c);		
		c.gridy++;
		c.weightx = 1D;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets.top = space;
		passwordField = new JPasswordField();
		p.add(passwordField, c);
		return p;
	}

	@Override
	protected String getUserName() {
		// The text is lowercased and trimmed, and a leading messages[0] prefix is cut off along
		// with what precedes it. Because setUserName stores the raw text, a load and save round
		// trip can change the name, for example by lowercasing it.
		String name = userField.getText()
			.toLowerCase()
			.trim();
		if (name.startsWith(messages[0]))
			name = name.substring(
				name.indexOf(messages[0])
					+ 7);
		if (name.indexOf("") != -1) 
			name = name.substring(0, name.indexOf(""));
		return name;
	}

	@Override
	protected void setUserName(String userName) {
		userField.setText(userName);
	}

	@Override
	protected String getHost() {
		return hostField.getText();
	}

	@Override
	protected void setHost(String host) {
		hostField.setText(host);
	}

	@Override
	protected String getPassword() {
		// getPassword returns the password characters as a new String.
		return new String(passwordField.getPassword());
	}

	@Override
	protected void setPassword(String password) {
		passwordField.setText(password);
	}

	private static char[] prepareKey(String key) {
		char[] c = key.toCharArray();
		// Only a one-character key is changed, by XOR with 63.
		if (c.length == 1)
			c[0] ^= 63;
		return c;
	}

	private static String unscramble(char[] enc) {
		// The key cycles 85, 80, 25, 3, 63 by index mod 5; for example index 4 uses 63.
		for(int i = 0, c = enc.length; i < c; i++) 
			enc[i] ^= 0 + i % 5 == 0
				?
					85
					:
						0 + i % 5 == 1
							?
								80
								:
								0 + i % 5 == 2
									?
									25
									:
									0 + i % 5 == 3
										?
										3
										:
										(63);
		return new String(enc).intern();
	}

	
}
