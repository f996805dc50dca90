/*
 * Asks the user to pick one of two options, each shown as a bold radio button with a wrapped hint
 * below it. Both buttons are in one ButtonGroup and the first is selected by default; once the
 * dialog has been used, the caller reads the choice from isFirstOptionSelected. All texts are
 * looked up once in the static block by keys from xorDecodeString.
 */
package com.lorrodor.shasta.dialog2;

import com.lorrodor.shasta.laf.ThemeMetrics;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui.ComponentFactory;
import com.lorrodor.shasta.widgets.LabeledIconPanel;
import com.lorrodor.shasta.dialogs2.TwoButtonDialog;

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

public class ModeSelectDialog extends TwoButtonDialog
{
	private static final ThemeMetrics metrics = ThemeMetrics.getInstance();
	private static final String title;
	private static final String subtitle;
	private static final String firstOptionLabel;
	private static final String firstOptionHint;
	private static final String secondOptionLabel;
	private static final String secondOptionHint;
	/**
	 * The wrap width is passed to createTextArea for both hint texts, so the two hints wrap at the
	 * same width.
	 */
	private static final int wrapWidth = 350;
	
	private JRadioButton firstOption;
	private JRadioButton secondOption;

	static
	{
		QResourceManager resources = QResourceManager.getInstance();
		title = resources.getString(xorDecodeString(""));
		subtitle = resources.getString(xorDecodeString(""));
		firstOptionLabel = resources.getString(xorDecodeString(""));
		firstOptionHint = resources.getString(xorDecodeString(""));
		secondOptionLabel = resources.getString(xorDecodeString(""));
		secondOptionHint = resources.getString(xorDecodeString(""));
	}

	public ModeSelectDialog(Dialog dialog)
	{
		super(dialog, title);
	}

	public ModeSelectDialog(Frame frame)
	{
		super(frame, title);
	}

	@Override
	protected JComponent createContent()
	{
		JPanel panel;
		GridBagConstraints gbc;
		ButtonGroup group;

		// Create the radio buttons and merge them into a group.
		firstOption = new JRadioButton(firstOptionLabel);
		firstOption.setFont(firstOption.getFont().deriveFont(Font.BOLD));
		// Because the first option starts out selected, isFirstOptionSelected returns true unless
		// the user picks the second option.
		firstOption.setSelected(true);
		secondOption = new JRadioButton(secondOptionLabel);
		secondOption.setFont(secondOption.getFont().deriveFont(Font.BOLD));
		// The group keeps the two choices exclusive, so selecting one clears the other.
		group = new ButtonGroup();
		group.add(firstOption);
		group.add(secondOption);

		// Configure the page.
		panel = new JPanel(new GridBagLayout());
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		panel.add(firstOption, gbc);

		// Configure first option description.
		gbc.gridy++;
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets.top = ThemeMetrics.getInstance().getLineGap();
		// The hint is indented by the radio button width so that it starts past the button itself.
		gbc.insets.left = metrics.getRadioButtonWidth();
		panel.add(ComponentFactory.createTextArea(firstOptionHint, wrapWidth), gbc);

		// Configure second option.
		gbc.gridy++;
		gbc.weightx = 0.0;
		gbc.fill = GridBagConstraints.NONE;
		// The larger section spacing separates the second option's block from the first hint, and
		// insets.left is reset so the button sits flush left.
		gbc.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
		gbc.insets.left = 0;
		panel.add(secondOption, gbc);

		// Configure second option description.
		gbc.gridy++;
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets.top = ThemeMetrics.getInstance().getLineGap();
		gbc.insets.left = metrics.getRadioButtonWidth();
		panel.add(ComponentFactory.createTextArea(secondOptionHint, wrapWidth), gbc);
		return panel;
	}

	@Override
	protected JComponent createHeader()
	{
		return new LabeledIconPanel(title, subtitle, AbstractItem.disabledIcon);
	}

	@Override
	protected JComponent createFooter()
	{
		return new JSeparator();
	}

	/**
	 * firstOption is null until createContent has run, so calling this earlier throws a
	 * NullPointerException.
	 */
	public boolean isFirstOptionSelected()
	{
		return firstOption.isSelected();
	}

	/**
	 * XORs each character with a key chosen by its index mod 5 (44, 124, 95, 125, 40) and interns
	 * the result.
	 */
	private static String xorDecodeString(String s)
	{
		char[] a = s.toCharArray();
		for (int i = 0, l = a.length; i < l; i++)
		{
			switch (i % 5)
			{
				case 0: a[i] ^= 44; break;
				case 1: a[i] ^= 124; break;
				case 2: a[i] ^= 95; break;
				case 3: a[i] ^= 125; break;
				default: a[i] ^= 40;
			}
		}
		return new String(a).intern();
	}
}
