/*
 * Shows a title in a padded label on a white panel. The label is placed in a BorderLayout under a
 * constraint string decoded once at class load.
 */
package com.lorrodor.shasta.dock;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * White panel showing a single label.
 */
class TitlePanel extends JPanel
{
	private static final long serialVersionUID = -6862236665030576997L;

	public TitlePanel(String title)
	{
		setBackground(Color.WHITE);

		setLayout(new BorderLayout());

		JLabel lbl = new JLabel(title);
		// The 3-pixel empty border pads the label on every side inside the white background.
		lbl.setBorder(new EmptyBorder(3, 3, 3, 3));

		add(lbl, LABEL_CONSTRAINT);
	}

	private static final String LABEL_CONSTRAINT;

	/**
	 * Runs at class load, before any constructor reads LABEL_CONSTRAINT. Each character is XORed
	 * in place with a key repeating every five positions (13, 123, 11, 50, 13), and the result is
	 * interned.
	 */
	static
	{
		// decode the XOR-encoded layout constraint
		char [] chars = "".toCharArray();
		int n = chars.length;
		int c;

		for (int i = 0; i < n; i++)
		{
			c = chars[i];

			switch (i % 5)
			{
				case 0: chars[i] = (char)(c ^ 13); break;
				case 1: chars[i] = (char)(c ^ 123); break;
				case 2: chars[i] = (char)(c ^ 11); break;
				case 3: chars[i] = (char)(c ^ 50); break;
	
				default: chars[i] = (char)(c ^ 13); break;
			}
		}

		LABEL_CONSTRAINT = (new String(chars)).intern();
	}
}
