/*
 * Builds a titled panel that holds a caption and an integer spinner, and exposes the spinner's
 * value as an int. The spinner starts at 1 and steps by 1 between 1 and 999, and its editor is
 * formatted with FORMAT_PATTERN. Glue beside the spinner and below the titled panel takes up the
 * spare space, so the content keeps its natural size at the top left.
 */
package com.lorrodor.shasta.panel;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.LabelFactory;
import com.lorrodor.shasta.dialog2.TwoButtonDialog;
import com.lorrodor.shasta.ui2.layout.LayoutMetrics;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public class SpinnerPanel extends JPanel
{
	private static final String FORMAT_PATTERN = decode(toChars(""));
	private static final Icon ICON;
	private static final String TITLE;
	private static final String LABEL;

	private static final LayoutMetrics METRICS;

	private JSpinner spinner;



	/**
	 * Loads the icon, title and caption once, when the class loads, through resource keys built by
	 * decode.
	 */
	static
	{
		QResourceManager rm = QResourceManager.getInstance();
		ICON = rm.getImage(decode(toChars("")));
		TITLE = rm.getString(decode(toChars("")));
		LABEL = rm.getString(decode(toChars("")));
		METRICS = LayoutMetrics.getInstance();
	}



	/**
	 * The mode argument only reaches LabelFactory, where it selects how the caption label is
	 * created.
	 */
	public SpinnerPanel(TwoButtonDialog frame, int mode)
	{
		super(new GridBagLayout());

		// init spinner
		spinner = new JSpinner(new SpinnerNumberModel(1, 1, 999, 1));
		spinner.setEditor(new JSpinner.NumberEditor(spinner, FORMAT_PATTERN));

		// content panel
		JPanel contentPanel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 2;

		// label
		c.fill = GridBagConstraints.HORIZONTAL;
		contentPanel.add(LabelFactory.createLabel(LABEL, mode), c);

		// spinner
		c.gridy++;
		c.anchor = GridBagConstraints.WEST;
		c.insets.top = METRICS.getSectionGap().height;
		c.gridwidth = 1;
		// ipady adds internal padding to the height, making the spinner a little taller than its
		// natural height.
		c.ipady = 2;
		contentPanel.add(spinner, c);

		// glue
		c.gridx++;
		c.weightx = 1.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		contentPanel.add(Box.createGlue(), c);

		// titled panel
		IconTitledPanel titledPanel = new IconTitledPanel(TITLE, ICON, contentPanel);

		// main panel
		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		add(titledPanel, c);

		// glue
		c.gridy++;
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.fill = GridBagConstraints.BOTH;
		c.insets.top = 0;
		add(Box.createGlue(), c);
	}



	public int getValue()
	{
		Integer value = (Integer) spinner.getValue();
		return value.intValue();
	}



	public void setValue(int value)
	{
		spinner.setValue(new Integer(value));
	}



	// first step of decoding an encoded string literal
	private static char[] toChars(String text)
	{
		// Same two-step scheme as in ImageListPanel but with this class's own constants: a lone
		// character gets an extra XOR with 0x2e.
		char[] chars = text.toCharArray();
		if (chars.length == 1)
		{
			chars[0] ^= 0x2e;
		}
		return chars;
	}



	// second step of decoding an encoded string literal
	private static String decode(char[] chars)
	{
		// Each character is XORed in place with the key picked by its index modulo 5 from this
		// class's five values, and the result is then interned.
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 36;
					break;
				case 1:
					key = 77;
					break;
				case 2:
					key = 94;
					break;
				case 3:
					key = 11;
					break;
				default:
					key = 46;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
