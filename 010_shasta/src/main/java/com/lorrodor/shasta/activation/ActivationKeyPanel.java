/*
 * Collects an activation key from the user. The panel shows a column holding a prompt, a key
 * label, a 25-column text field and a hint, where the hint text depends on whether the application
 * version equals strings[1]. Each time the panel is made visible, a KeyFieldFocusTask is queued on
 * the event thread. readKey normalizes the typed text into ActivationData, and validateKey checks
 * it and alerts on failure.
 */
package com.lorrodor.shasta.activation;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui.UiFactory;
import com.lorrodor.shasta.ui.common.License;
import com.lorrodor.shasta.util.DialogUtils;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class ActivationKeyPanel extends ActivationPanelBase
{
	private static final String[] strings = { xorDecrypt(xorToChars("")), xorDecrypt(xorToChars("")) };

	private static final String title          = QResourceManager.getInstance().getString(xorDecrypt(xorToChars("")));
	private static final String description    = QResourceManager.getInstance().getString(xorDecrypt(xorToChars("")));
	private static final String promptText     = QResourceManager.getInstance().getString(xorDecrypt(xorToChars("")));
	private static final String keyLabelText   = QResourceManager.getInstance().getString(xorDecrypt(xorToChars("")));
	private static final String errorMessage   = QResourceManager.getInstance().getString(xorDecrypt(xorToChars("")));
	private static final String validHintText  = QResourceManager.getInstance().getString(xorDecrypt(xorToChars("")));
	private static final String invalidHintText = QResourceManager.getInstance().getString(xorDecrypt(xorToChars("")));

	private int                 kind;
	private JTextField          keyField;

	public ActivationKeyPanel(License license, int kind)
	{
		super(title, description);
		this.kind = kind;

		getContentPanel().add(buildPanel(), strings[0]);
	}

	@Override
	public void setVisible(boolean v)
	{
		super.setVisible(v);

		if (v)
		{
			// invokeLater defers the task until the current event finishes, so it runs after the
			// show completes.
			SwingUtilities.invokeLater(new KeyFieldFocusTask(this));
		}
	}

	private Component buildPanel()
	{
		JPanel p = new JPanel(new GridBagLayout());
		GridBagConstraints gc = new GridBagConstraints();

		gc.gridx = 0;
		gc.gridy = 0;
		gc.weightx = 1;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.anchor = GridBagConstraints.NORTHWEST;
		// The same kind value sizes both HTML panes in this panel.
		p.add(UiFactory.createSizedHtmlPane(promptText, kind), gc);

		gc.gridx = 0;
		gc.gridy++;
		gc.insets.left = 0;
		// Insets persist on the shared constraints, so each later row overrides only the top gap
		// it needs.
		gc.insets.top = LayoutMetrics.sectionGap().height;
		gc.weightx = 0;
		gc.fill = GridBagConstraints.NONE;
		p.add(new JLabel(keyLabelText), gc);

		gc.gridx = 0;
		gc.gridy++;
		gc.weightx = 1;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.insets.top = LayoutMetrics.componentGap().height;
		keyField = new JTextField(25);
		p.add(keyField, gc);

		// This row keeps column 0, weight 1 and horizontal fill from the key-field row.
		gc.gridy++;
		gc.insets.top = LayoutMetrics.paragraphGap().height;
		p.add(
				UiFactory.createSizedHtmlPane(
						Application.getInstance().getVersion().equals(strings[1]) ? validHintText : invalidHintText, kind),
				gc);

		return p;
	}

	public ActivationData readKey()
	{
		// Surrounding spaces are dropped and letters lowered, so "  AbC-12 " becomes "abc-12".
		String key = keyField.getText().trim().toLowerCase();
		return new ActivationData(key);
	}

	public void setKey(ActivationData key)
	{
		keyField.setText(key.getKey());
	}

	public boolean validateKey()
	{
		boolean valid = false;

		ActivationData key = readKey();

		if (key != null)
		{
			// Only a result of VALID counts; every other ValidationResult leaves valid false.
			valid = key.validate() == ValidationResult.VALID;
		}

		if (!valid)
		{
			// The alert is shown here before false is returned, so callers get the user feedback
			// without extra work.
			showKeyError();
		}

		return valid;
	}

	private void showKeyError()
	{
		DialogUtils.showAlert(errorMessage, this);
	}

	/**
	 * Static accessor exposing the private field to code in the same package.
	 */
	static JTextField getKeyField(ActivationKeyPanel panel)
	{
		return panel.keyField;
	}

	// Decodes the obfuscated string literals of this class
	private static char[] xorToChars(String encoded) {
        char[] chars = encoded.toCharArray();
        // Only a one-character input gets this extra XOR with 127 before the positional pass.
        if (chars.length == 1) chars[0] ^= 127;
        return chars;
    }

    private static String xorDecrypt(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            int key;
            // Keys repeat every five positions, e.g. index 8 uses 8 % 5 = 3, key 111.
            switch (i % 5) {
                case 0: key = 60; break;
                case 1: key = 46; break;
                case 2: key = 31; break;
                case 3: key = 111; break;
                default: key = 127; break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
