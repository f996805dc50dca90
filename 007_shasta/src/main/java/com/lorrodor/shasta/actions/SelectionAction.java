/*
 * Action that selects content of the current root view while a session is active. A page view root
 * is selected as a whole. For a group item root, the action walks the existing selection, selects
 * each page view found there again, and then restores the selection context that was in place
 * before.
 */
package com.lorrodor.shasta.actions;

import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.LinkedList;

import com.lorrodor.shasta.action2.BaseAction;
import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.util.ViewUtils;
import com.lorrodor.shasta.view.GroupItem;
import com.lorrodor.shasta.view.PageView;
import com.lorrodor.shasta.view.ViewNode;

public class SelectionAction extends BaseAction
{
	public static SelectionAction instance;
	private static final String name;

	static
	{
		// name must be set before the instance is created, because the constructor passes it to
		// the superclass.
		name = decode("");
		instance = new SelectionAction();
	}

	private SelectionAction()
	{
		super(name);
	}

	// decodes an XOR-scrambled string
	private static String decode(String text)
	{
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 25;
					break;
				case 1:
					key = 48;
					break;
				case 2:
					key = 5;
					break;
				case 3:
					key = 9;
					break;
				default:
					key = 28;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	@Override
	public void actionPerformed(ActionEvent event)
	{
		// Execution is recorded before the enable check, so a call made with no active session is
		// still recorded and then does nothing.
		recordExecution();
		if (!canEnable())
			return;

		// if root is a page view, just select the whole thing
		ViewNode node = ViewUtils.getRootOrFallback();
		if (node instanceof PageView)
		{
			SelectionManager.getInstance().select(this, node);
			return;
		}

		// root is group item, select page items
		if (node instanceof GroupItem)
		{
			// save source and get selection
			Object source = SelectionManager.getInstance().getContext();
			LinkedList selList = SelectionManager.getInstance().getItems();
			
			// iterate existing selection
			if (selList != null && !selList.isEmpty())
			{
				Iterator iter = selList.iterator();
				while (iter.hasNext())
				{
					Object selNode = iter.next();
					if (selNode instanceof PageView)
						SelectionManager.getInstance().select(this, selNode);
				}
			}
			
			// restore source
			SelectionManager.getInstance().setContext(source);
		}
	}

	@Override
	public boolean canEnable()
	{
		return hasActiveSession();
	}
}
