/*
 * Makes a tool button pop up a menu holding the menu items of ShowToolbarAction, ViewPanelAction
 * and ModeAction, joined in one ButtonGroup. The constructor builds the items and the popup once,
 * so those three instances must already exist when this class initializes. actionPerformed shows
 * the popup under the toolbar button that fired the event.
 */
package com.lorrodor.shasta.action;

import com.lorrodor.shasta.menu.ContextPopupMenu;
import com.lorrodor.shasta.ui2.ToolbarButton;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;

import javax.swing.ButtonGroup;
import javax.swing.JMenuItem;

//------------------------------------------------------
// Show a group of radio menu items as a pop-up below the tool button.

public class ViewMenuAction
extends ConditionalAction
{
	public static ViewMenuAction instance;

	/**
	 * Built once in the constructor and reused for every showing.
	 */
	private ContextPopupMenu menu;

	private static final String[] strings;

	static
	{
		strings = new String[] {decode(""), decode(""), decode("")};
		instance = new ViewMenuAction();
	}

	protected ViewMenuAction()
	{
		super(strings[2]);
		setSmallIconFromPath(strings[1]);
		setDisabledIconFromPath(strings[0]);

		JMenuItem showTb = ShowToolbarAction.instance.createMenuItem();
		JMenuItem showPan = ViewPanelAction.instance.createMenuItem();
		JMenuItem mode = ModeAction.instance.createMenuItem();

		// The ButtonGroup lets at most one of the three items be selected at a time.
		ButtonGroup bg = new ButtonGroup();

		bg.add(showTb);
		bg.add(showPan);
		bg.add(mode);

		menu = new ContextPopupMenu();
		menu.add(showTb);
		menu.add(showPan);
		menu.add(mode);
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		logExecution();

		// Events from any source other than a ToolbarButton do nothing.
		if(e.getSource() instanceof ToolbarButton)
		{
			ToolbarButton tb = (ToolbarButton)e.getSource();
			Dimension dim = tb.getSize();
			// The point is relative to the button: x 0 and y two pixels past its height. For
			// example, a 24-pixel-tall button gives y = 26.
			Point p = new Point(0, dim.height+2);

			ContextPopupMenu.showAdjusted(menu, tb, p);
		}
	}

	// Decodes an XOR-masked string.

	private static String decode(String s)
	{
		// The key cycles through five values by index modulo 5. For example, index 9 gives 9 % 5 =
		// 4 and key 91.
		char[] chars = s.toCharArray();

		for(int i = 0; i < chars.length; i++)
		{
			int key;

			switch(i % 5)
			{
				case 0:
					key = 64;
					break;
				case 1:
					key = 114;
					break;
				case 2:
					key = 4;
					break;
				case 3:
					key = 52;
					break;
				default:
					key = 91;
					break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
