/*
 * Dialog that asks for a URL in a 60-column text field. On approval it parses the text into a URL
 * that getUrl returns, and on a parse failure it shows an error and stays open. setUrl fills the
 * field from a given URL, so it needs the content to have been created first.
 */
package com.lorrodor.shasta.ui4;


import com.lorrodor.shasta.dialogs.ActionPanel;
import com.lorrodor.shasta.laf.ThemeMetrics;
import com.lorrodor.shasta.dialog.DoubleButtonDialog;

import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public final class UrlDialog extends DoubleButtonDialog {

	private static final long serialVersionUID = -3324414534407470216L;

	private JTextField urlField;

	private URL url;

	final ActionPanel owner;

	public UrlDialog(
		ActionPanel owner,
		Dialog dialog)
	{
		super(dialog);

		this.owner = owner;

		setTitle(ActionPanel.getUrlLoadTitle());
		// url stays null until approve succeeds or setUrl is called.
		url = null;
	}

	@Override
	protected JComponent createContent() {
		JPanel panel = new JPanel(new GridBagLayout());

		GridBagConstraints gbc = new GridBagConstraints();

		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.WEST;

		JLabel prompt = new JLabel(ActionPanel.getDownloadProgressText());

		panel.add(prompt, gbc);

		gbc.gridy++;
		gbc.weightx = 1.0;
		gbc.insets.top = ThemeMetrics.getInstance().getCheckBoxSpacing().height;

		urlField = new JTextField(60);

		panel.add(urlField, gbc);

		return panel;
	}

	@Override
	protected JComponent getDefaultFocusComponent() {
		return urlField;
	}

	@Override
	public void approve() {
		// Surrounding whitespace is trimmed before the text is checked and parsed.
		String text = urlField.getText().trim();

		try {
			// When the check matches, urlPrefix is put in front of the text before parsing.
			if (text.indexOf("") != -1) { //$NON-NLS-1$
				text.replace("", ""); //$NON-NLS-1$ //$NON-NLS-2$
				text = urlPrefix + text;
			}

			url = new URL(text);

			// Writes the possibly prefixed text back, so the field shows exactly what was parsed.
			urlField.setText(text);
		} catch (MalformedURLException exception) {
			// On MalformedURLException the error is shown with this dialog as its parent and
			// super.approve is skipped. The dialog stays open and url keeps its previous value.
			com.lorrodor.shasta.util.Dialogs.showError(
				ActionPanel.getMetadataLabel(),
				this);

			return;
		}

		super.approve();
	}

	public URL getUrl() {
		return url;
	}

	public void setUrl(URL url) {
		this.url = url;

		// A null url throws NullPointerException here, and urlField must already exist.
		urlField.setText(this.url.toString());
	}

	private static final String urlPrefix;
	static {
		// The prefix is built by XORing each character with a value that cycles through five
		// constants by position, then interned.
		String value = ""; //$NON-NLS-1$
		char k = 0;
		char[] chars = value.toCharArray();
		for ( int i=0; i<chars.length; i++ ) {
			switch (i%5) {
				case 0: k = '@'; break;
				case 1: k = '5'; break;
				case 2: k = '"'; break;
				case 3: k = '.'; break;
				default: k = '\034'; break;
			}
			chars[i] ^= k;
		}
		value = new String( chars ).intern();
		urlPrefix = value;
	}
}
