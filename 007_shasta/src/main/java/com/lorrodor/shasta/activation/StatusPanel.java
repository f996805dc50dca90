/*
 * Wizard step that shows one status message in a pane filling the whole step. Its title, subtitle
 * and layout-slot name are resolved once in the static block; setStatus replaces the pane's text,
 * which starts empty.
 */
package com.lorrodor.shasta.activation;

import com.lorrodor.shasta.ui2.HtmlTextPane;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.dialog.WizardDialog;
import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JPanel;

/**
 * {@link IconStepPanel} that shows a status message.
 *
 */
public class StatusPanel extends IconStepPanel {

	private static final String TITLE;
	private static final String SUBTITLE;

	private static final String PANEL_TEXT;

	private int mode;

	private HtmlTextPane statusField;
	static {
		// Each resource key, like PANEL_TEXT, passes through toXorChars and then fromXorChars
		// before lookup.
		PANEL_TEXT = fromXorChars(toXorChars(""));

		TITLE = QResourceManager
				.getInstance()
				.getString(
						fromXorChars(toXorChars("")));

		SUBTITLE = QResourceManager
				.getInstance()
				.getString(
						fromXorChars(toXorChars("")));
	}

	public StatusPanel(WizardDialog context, int mode) {
		super(TITLE, SUBTITLE);
		this.mode = mode;
		getContentPanel().add(buildPanel(), PANEL_TEXT);
	}

	public void setStatus(String msg) {
		statusField.setText(msg);
	}

	private Component buildPanel() {

		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();

		constraints.gridx = 0;
		constraints.gridy = 0;
		// Weights of 1.0 on both axes with fill BOTH let the status pane take all the space the
		// step gives it.
		constraints.weightx = 1.0;
		constraints.weighty = 1.0;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.anchor = GridBagConstraints.NORTHWEST;

		statusField = ComponentFactory.createFixedWidthPane("", mode, true);
		panel.add(statusField, constraints);

		return panel;
	}

	/**
	 * Only a one-character input is changed, by XOR with 22; other input is returned unchanged.
	 */
	private static char[] toXorChars(String input) {
		char[] base = input.toCharArray();
		if (base.length == 1) {
			base[0] ^= 22;
		}
		return base;
	}

	/**
	 * Each char is XORed in place with a key chosen by index modulo 5, so index 5 reuses the key
	 * of index 0; the result is interned.
	 */
	private static String fromXorChars(char[] input) {
		for (int i = 0; i < input.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 29;
				break;
			case 1:
				key = 99;
				break;
			case 2:
				key = 58;
				break;
			case 3:
				key = 121;
				break;
			default:
				key = 22;
				break;
			}
			input[i] ^= key;
		}

		return new String(input).intern();
	}

}
