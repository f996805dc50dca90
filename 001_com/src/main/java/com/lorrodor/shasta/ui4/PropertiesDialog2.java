/*
 * Dialog that shows a descriptive text above a key-shortcut editor. setViewlet loads the shortcut
 * text and key codes into the panel. getViewlet writes the edited key codes back into the same
 * viewlet and returns it. The title and description come from QResourceManager using keys produced
 * by decrypt.
 */
package com.lorrodor.shasta.ui4;


import com.lorrodor.shasta.laf.ThemeMetrics;
import com.lorrodor.shasta.ui2.DialogFactory;
import com.lorrodor.shasta.ui2.KeyShortcutPanel;
import com.lorrodor.shasta.dialog.DoubleButtonDialog;
import com.lorrodor.shasta.view.KeyComboViewlet;
import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Dialog to edit a key shortcut.
 * 
 */
public final class PropertiesDialog2 extends DoubleButtonDialog {

	private static final String title = QResourceManager.getInstance().getString(
			decrypt(""));

	private static final String description = QResourceManager.getInstance().getString(
			decrypt(""));

	/**
	 * Width passed to DialogFactory.createTextArea for the description text.
	 */
	private static final int LABEL_WIDTH = 350;

	/**
	 * Built in createContent; setViewlet and getViewlet use it, so they must be called only after
	 * the content exists.
	 */
	private KeyShortcutPanel shortcutPanel;

	private KeyComboViewlet viewlet;

	public PropertiesDialog2(Dialog frame) {
		super(frame, title);
	}

	public PropertiesDialog2(Frame frame) {
		super(frame, title);
	}

	@Override
	protected JComponent createContent() {

		JPanel panel = new JPanel(new GridBagLayout());

		GridBagConstraints cs = new GridBagConstraints();
		cs.gridx = 0;
		cs.gridy = 0;
		cs.weightx = 1.0;
		cs.weighty = 0.0;
		cs.fill = GridBagConstraints.HORIZONTAL;
		cs.anchor = GridBagConstraints.NORTHWEST;

		JComponent textArea = DialogFactory.createTextArea(description, LABEL_WIDTH);

		panel.add(textArea, cs);

		cs.gridy++;
		// The vertical gap from ThemeMetrics separates the description from the shortcut panel.
		cs.insets.top = ThemeMetrics.getInstance().getVerticalGap();

		shortcutPanel = new KeyShortcutPanel();

		panel.add(shortcutPanel, cs);

		return panel;
	}

	/**
	 * Keeps a reference to the viewlet so getViewlet can update the same object later.
	 */
	public void setViewlet(KeyComboViewlet viewlet) {
		this.viewlet = viewlet;
		shortcutPanel.setShortcut(viewlet.getKeyText());
		shortcutPanel.setKeyCodes(viewlet.getKeyCodes());
	}

	/**
	 * Copies only the key codes back; the shortcut text set earlier is not written to the viewlet.
	 */
	public KeyComboViewlet getViewlet() {
		viewlet.setKeyCodes(shortcutPanel.getKeyCodes());
		return viewlet;
	}

	/* decoding of obfuscated string constants */

	private static final String decrypt(final String input) {
		final char[] ints2 = input.toCharArray();

		final int length = ints2.length;

		for (int i = 0; i < length; i++) {
			char ch = ints2[i];
			int k = i % 5;
			switch (k) {
			case 0:
				ch ^= '2';
				break;
			case 1:
				ch ^= 109;
				break;
			case 2:
				ch ^= 4;
				break;
			case 3:
				ch ^= 12;
				break;
			default:
				ch ^= '?';
			}
			ints2[i] = ch;
		}

		return new String(ints2).intern();
	}

}
