/*
 * Notice dialog shown each time until the user ticks its check box. showIfNeeded reads a boolean
 * preference and returns at once if it is set. Otherwise it builds the dialog, shows it, and after
 * setVisible(true) returns it stores true under that key if the box is ticked. createMainComponent
 * stacks an HTML message, an image and the check box, all taken from resource keys set in the
 * static block.
 */
package com.lorrodor.shasta.capture;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.filechooser.StandardDialog;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.preferences.XmlPreferences;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.util.WindowLayout;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A message dialog that is shown until the user checks the box asking not to
 * see it again.
 */
public class OneTimeMessageDialog extends StandardDialog {

	/**
	 * The preference key that records that the dialog should not be shown
	 * again.
	 */
	private static final String preferenceKey = decode(prepare(""));

	private static final String title;
	private static final String checkBoxText;
	private static final String[] messageKeys = new String[2];

	private static final int MESSAGE_WIDTH = 250;

	static {
		messageKeys[0] = decode(prepare(""));
		messageKeys[1] = decode(prepare(""));

		com.lorrodor.shasta.resource.QResourceManager qrm = QResourceManager.getInstance();
		title = qrm.getString(decode(prepare("")));
		checkBoxText = qrm.getString(decode(prepare("")));
	}


	private JCheckBox checkBox;


	/**
	 * Shows the dialog, on top of the specified parent frame, if it needs to
	 * be shown.
	 */
	public static void showIfNeeded(Frame parent) {
		// The default is false, so with no stored preference the dialog is shown.
		boolean alreadyShown = XmlPreferences.getInstance().getBooleanOrDefault(preferenceKey, false);
		if (alreadyShown) {
			return;
		}

		OneTimeMessageDialog dialog = new OneTimeMessageDialog(parent);
		dialog.setAlwaysOnTop(true);
		WindowLayout.centerOnScreen(dialog);
		dialog.setVisible(true);
		// Only a ticked box writes the preference; otherwise nothing is stored and the dialog
		// appears again next time.
		if (dialog.checkBox.isSelected()) {
			XmlPreferences.getInstance().setBoolean(preferenceKey, true);
		}
		dialog.dispose();
		dialog = null;
	}


	private OneTimeMessageDialog(Frame parent) {
		super(parent, title, true);
	}


	@Override
	protected JComponent createMainComponent() {
		QResourceManager qrm = QResourceManager.getInstance();

		// message text
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1;
		String text = qrm.getString(messageKeys[0]);
		// MESSAGE_WIDTH of 250 is passed to createHtmlPane along with the message text.
		panel.add(ComponentFactory.createHtmlPane(text, MESSAGE_WIDTH), gbc);

		// image
		gbc.gridy++;
		gbc.fill = GridBagConstraints.NONE;
		gbc.weightx = 0;
		// gbc is reused, so this vertical gap also sits above the check box row.
		gbc.insets.top = ThemeMetrics.getInstance().getVerticalGap();
		gbc.anchor = GridBagConstraints.CENTER;
		ImageIcon image = qrm.getImage(messageKeys[1]);
		panel.add(new JLabel(image), gbc);

		// check box
		gbc.gridy++;
		gbc.anchor = GridBagConstraints.WEST;
		// The field is assigned here because showIfNeeded reads it after setVisible returns.
		checkBox = new JCheckBox(checkBoxText);
		panel.add(checkBox, gbc);
		return panel;
	}


	// the string constants are stored masked; these two restore them
	private static char[] prepare(String text) {
		// Only a one-character input gets its single char XORed with 0x71; other input passes
		// through unchanged.
		char[] chars = text.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x71;
		}
		return chars;
	}


	/**
	 * XORs each char in place with one of five masks, chosen by index mod 5, and returns the
	 * interned result.
	 */
	private static String decode(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
				case 0:
					mask = 33;
					break;
				case 1:
					mask = 70;
					break;
				case 2:
					mask = 81;
					break;
				case 3:
					mask = 100;
					break;
				default:
					mask = 113;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}
}
