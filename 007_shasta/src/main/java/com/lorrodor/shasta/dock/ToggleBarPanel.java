/*
 * Lays out two toggle buttons side by side, each labelled with a string decoded at class load.
 * Each button's action listener is constructed with this panel. The static getOwner accessor
 * exposes the AppController the panel holds to code elsewhere in the package.
 */
package com.lorrodor.shasta.dock;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

class ToggleBarPanel extends JPanel
{
	private static final long serialVersionUID = 7811106064071751435L;

	private AppController owner;

	public ToggleBarPanel(AppController owner)
	{
		this.owner = owner;

		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));

		// Buttons are added in this order: the one labelled labels[1] first, then labels[0], each
		// with its own listener class.
		JToggleButton btnLeft = new JToggleButton(labels[1]);
		btnLeft.addActionListener(new FirstTabListener(this));
		add(btnLeft);

		JToggleButton btnBottom = new JToggleButton(labels[0]);
		btnBottom.addActionListener(new SecondTabListener(this));
		add(btnBottom);
	}

	/**
	 * Static accessor that reads the private owner field of the given panel, so other package code
	 * can reach the controller.
	 */
	static AppController getOwner(ToggleBarPanel owner)
	{
		return owner.owner;
	}

	/**
	 * Both entries are decoded once when the class loads, before the constructor reads them.
	 */
	private static final String [] labels =
	{
		fromKeyChars("".toCharArray()),
		fromKeyChars("".toCharArray()),
	};

	/* HELPERS */

	/**
	 * Decodes XOR-encoded characters into an interned string.
	 */
	private static String fromKeyChars(char[] chars)
	{
		// Same in-place XOR scheme as the other dock classes, with keys 30, 108, 45, 114 and 56
		// repeating every five characters; the sixth character uses 30 again.
		for (int i = 0, n = chars.length; i < n; i++)
		{
			char c = chars[i];

			switch (i % 5)
			{
				case 0: chars[i] = (char)(c ^ 30); break;
				case 1: chars[i] = (char)(c ^ 108); break;
				case 2: chars[i] = (char)(c ^ 45); break;
				case 3: chars[i] = (char)(c ^ 114); break;
				
				default: chars[i] = (char)(c ^ 56); break;
			}
		}

		return (new String(chars)).intern();
	}
}
