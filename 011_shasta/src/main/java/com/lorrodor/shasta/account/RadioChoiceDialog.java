/*
 * Asks the user to pick one of two options, each shown as a bold radio button followed by an
 * indented help text. The constructors pass the title to TwoButtonDialog, and the overridden
 * createHeader, createContent and createFooter supply a header panel, the choice panel and a
 * separator. createContent is the only place the two buttons are assigned, so
 * isFirstOptionSelected works only after that panel has been built.
 */
package com.lorrodor.shasta.account;

import com.lorrodor.shasta.laf.ThemeMetrics;

import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;

import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.ui2.HeaderPanel;
import com.lorrodor.shasta.dialog2.TwoButtonDialog;

public class RadioChoiceDialog extends TwoButtonDialog {

	private static final int PANEL_WIDTH = 350;

	/**
	 * Every text is fetched from ResourceManager once, when the class loads, with a key produced
	 * by decodeString.
	 */
	private static final String title = ResourceManager.getInstance()
			.getString(decodeString("".toCharArray()));

	private static final String hint = ResourceManager.getInstance()
			.getString(decodeString("".toCharArray()));

	private static final String firstOptionLabel = ResourceManager.getInstance()
			.getString(decodeString("".toCharArray()));

	private static final String firstOptionHelp = ResourceManager.getInstance()
			.getString(decodeString("".toCharArray()));

	private static final String secondOptionLabel = ResourceManager.getInstance()
			.getString(decodeString("".toCharArray()));

	private static final String secondOptionHelp = ResourceManager.getInstance()
			.getString(decodeString("".toCharArray()));

	private JRadioButton firstButton;
	private JRadioButton secondButton;

	public RadioChoiceDialog(Dialog owner) {
		super(owner, title);
	}

	public RadioChoiceDialog(Frame owner) {
		super(owner, title);
	}

	@Override
	protected JComponent createContent() {
		firstButton = new JRadioButton(firstOptionLabel);
		firstButton.setFont(firstButton.getFont().deriveFont(Font.BOLD));
		// Preselecting the first button keeps the group from ever being empty, so
		// isFirstOptionSelected returning false means the second option was chosen.
		firstButton.setSelected(true);

		secondButton = new JRadioButton(secondOptionLabel);
		secondButton.setFont(secondButton.getFont().deriveFont(Font.BOLD));

		// The group lets at most one of the two buttons be selected at a time.
		ButtonGroup group = new ButtonGroup();
		group.add(firstButton);
		group.add(secondButton);

		JPanel panel = new JPanel(new GridBagLayout());
		// One constraints object is reused for all four rows; GridBagLayout copies it on each add,
		// so later edits affect only later rows.
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;

		c.anchor = GridBagConstraints.NORTHWEST;
		panel.add(firstButton, c);
		c.gridy++;
		c.weightx = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets.top = ThemeMetrics.getInstance().getVerticalGap();
		c.insets.left = ThemeMetrics.getInstance().getSubHeaderInsets().left;
		panel.add(ComponentFactory.createTextArea(firstOptionHelp, PANEL_WIDTH), c);

		c.gridy++;
		// Undo the stretch and indent of the help row so the second button sits flush left at its
		// preferred width, with a section gap above it.
		c.weightx = 0;
		c.fill = GridBagConstraints.NONE;
		c.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
		c.insets.left = 0;
		panel.add(secondButton, c);
		c.gridy++;
		c.weightx = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets.top = ThemeMetrics.getInstance().getVerticalGap();
		c.insets.left = ThemeMetrics.getInstance().getSubHeaderInsets().left;
		panel.add(ComponentFactory.createTextArea(secondOptionHelp, PANEL_WIDTH), c);
		return panel;
	}

	public boolean isFirstOptionSelected() {
		return firstButton.isSelected();
	}

	@Override
	protected JComponent createHeader() {
		return new HeaderPanel(title, hint, ItemBase.secondaryIcon);
	}

	@Override
	protected JComponent createFooter() {
		return new JSeparator();
	}

	// Reverses the XOR encoding of a resource key.
	private static String decodeString(char[] s) {
		// Each char is XORed with a key that cycles every five positions; the array passed in is
		// overwritten and the interned result returned.
		for(int i=0, limit=s.length; i<limit; i++) {
			switch(i % 5) {
			case 0: s[i] = (char) (s[i] ^ 126); break;
			case 1: s[i] = (char) (s[i] ^ 74); break;
			case 2: s[i] = (char) (s[i] ^ 77); break;
			case 3: s[i] = (char) (s[i] ^ 54); break;
			default: s[i] = (char) (s[i] ^ 110); break;
			}
		}
		return new String(s).intern();
	}

}
