package com.lorrodor.shasta.actions;

import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.LinkedList;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.util.ViewUtils;
import com.lorrodor.shasta.view.ItemGroup;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.Node;

public class SelectionAction extends BaseAction
{
	public static SelectionAction instance;
	private static final String name;

	static
	{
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
		logExecution();
		if (!isApplicable())
			return;

		// if root is a page view, just select the whole thing
		Node node = ViewUtils.getRootOrFallback();
		if (node instanceof Page)
		{
			SelectionManager.getInstance().select(this, node);
			return;
		}

		// root is group item, select page items
		if (node instanceof ItemGroup)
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
					if (selNode instanceof Page)
						SelectionManager.getInstance().select(this, selNode);
				}
			}
			
			// restore source
			SelectionManager.getInstance().setContext(source);
		}
	}

	@Override
	public boolean isApplicable()
	{
		return isEditingEnabled();
	}
}
