package com.lorrodor.shasta.action;

import com.lorrodor.shasta.ui.WorkspacePanel;

import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;

public class DisconnectAction extends EnabledWhenIdleAction
{
	public static DisconnectAction instance;

	private static String[] strings = new String[] {
		decodeString(""),
		decodeString("")
	};

	protected DisconnectAction()
	{
		super(strings[1]);
	}

	@Override
	public boolean isSelected() {
		WorkspacePanel lp = WorkspacePanel.getInstance();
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
			switch (i % 5)
			{
				case 0:
					mask = 0x2c;
					break;
				case 1:
					mask = 0x3e;
					break;
				case 2:
					mask = 0x7c;
					break;
				case 3:
					mask = 0x26;
					break;
				default:
					mask = 0x1e;
					break;
			}
			cs[i] = (char)(cs[i] ^ mask);
		}
		return new String(cs).intern();
	}

	static
	{
		instance = new DisconnectAction();
	}
}
