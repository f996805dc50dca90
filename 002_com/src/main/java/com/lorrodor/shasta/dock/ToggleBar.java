/*
 * Lays out two toggle buttons in a row for a DockPanel, with labels decoded at class load. Each
 * button gets a listener built with this bar, and those listeners reach the dock through the
 * static getDock accessor.
 */
package com.lorrodor.shasta.dock;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

class ToggleBar extends JPanel
{
	private DockPanel dock;

	/**
	 * The first button uses entry 1 and the second uses entry 0.
	 */
	private final static String[] strings = { decode(""), decode("") };

	// unmask an embedded string with a repeating xor key
	private static String decode(String s)
	{
		char[] ca = s.toCharArray();
		for (int k = 0; k < ca.length; k++)
		{
			char c = ca[k];
			switch (k % 5)
			{
				case 0: c ^= 120; break;
				case 1: c ^= 37; break;
				case 2: c ^= 37; break;
				case 3: c ^= 75; break;
				default: c ^= 50; break;
			}
			ca[k] = c;
		}
		return new String(ca).intern();
	}

	public ToggleBar(DockPanel dock)
	{
		super();
		
		this.dock = dock;
		
		// The X axis puts the buttons in one horizontal row, in the order they are added.
		BoxLayout layout = new BoxLayout(this, BoxLayout.X_AXIS);
		setLayout(layout);

		JToggleButton firstToggle = new JToggleButton(strings[1]);
		firstToggle.addActionListener(new OwnerFirstToggleListener(this));
		add(firstToggle);

		JToggleButton secondToggle = new JToggleButton(strings[0]);
		secondToggle.addActionListener(new OwnerSecondToggleListener(this));
		add(secondToggle);	
	}

	/**
	 * Lets listeners that hold only the bar reach its dock without a public getter.
	 */
	static DockPanel getDock(ToggleBar owner) 
	{
		return owner.dock;
	}
}
