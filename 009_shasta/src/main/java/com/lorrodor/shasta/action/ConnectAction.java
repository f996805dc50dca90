/*
 * Switches the workspace panel to one fixed card and, through isSelected, reports whether that
 * card is showing, so its menu entry behaves as a radio choice. The one shared instance is built
 * in the static block.
 */
package com.lorrodor.shasta.action;

import com.lorrodor.shasta.ui.WorkspacePanel;

import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;

public class ConnectAction extends EnabledWhenIdleAction
{
	public static ConnectAction instance;

	/**
	 * Index 0 is the card name shared by isSelected and actionPerformed; index 1 is the label
	 * passed to the superclass.
	 */
	private static String[] strings = new String[] {
		decodeString(""),
		decodeString("")
	};

	protected ConnectAction()
	{
		super(strings[1]);
	}

	@Override
	public boolean isSelected() {
		WorkspacePanel lp = WorkspacePanel.getInstance();
		// A null current card would throw here, so the panel must always report some card.
		return lp.getCurrentCard().equals(strings[0]);
	}

	public void actionPerformed(ActionEvent e)
	{
		WorkspacePanel.getInstance().showCard(strings[0]);
	}

	@Override
	public JMenuItem createMenuItem()
	{
		return createRadioMenuItem();
	}

	/*
	 * Decodes an XOR-obfuscated string constant.
	 */
	private static String decodeString(String s)
	{
		char[] cs = s.toCharArray();
		for (int i = 0, ln = cs.length; i < ln; i++)
		{
			int mask;
			// The mask cycles with the position, e.g. index 7 gives 7 % 5 = 2 and mask 0x7b; the
			// same XOR applied twice restores the input.
			switch (i % 5)
			{
				case 0:
					mask = 0x64;
					break;
				case 1:
					mask = 0x2f;
					break;
				case 2:
					mask = 0x7b;
					break;
				case 3:
					mask = 0x5d;
					break;
				default:
					mask = 0x40;
					break;
			}
			cs[i] = (char)(cs[i] ^ mask);
		}
		return new String(cs).intern();
	}

	/**
	 * Static initializers run in textual order, so strings is filled before the constructor reads
	 * strings[1]; placed earlier, that read would hit a null array.
	 */
	static
	{
		instance = new ConnectAction();
	}
}
