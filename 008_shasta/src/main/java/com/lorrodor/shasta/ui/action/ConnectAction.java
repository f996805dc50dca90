/*
 * Links the selected nodes to one another through RuleManager, recursing into the children of each
 * node. The links are first repaired on the current page, and all relinking then happens between
 * beginEdit and endEdit, after which the document manager is told the page changed. The action is
 * offered only when more than one value is selected.
 */
package com.lorrodor.shasta.ui.action;

import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.List;

import com.lorrodor.shasta.config.EventDispatcher;
import com.lorrodor.shasta.layout.RuleManager;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.Node;

public class ConnectAction extends BaseAction
{
	public static ConnectAction instance;

	private static final String[] NAMES;

	/**
	 * NAMES must be filled before the instance is created, because the constructor reads from it;
	 * swapping these two steps would make the constructor see a null array.
	 */
	static
	{
		String[] names = new String[3];
		names[0] = decode("");
		names[1] = decode("");
		names[2] = decode("");
		NAMES = names;
		instance = new ConnectAction();
	}

	/**
	 * Decodes an XOR-encoded string.
	 */
	private static String decode(String value)
	{
		// Each character is XORed with one of five keys picked by its position modulo 5. For
		// example, index 7 gives 7 % 5 = 2 and uses the third key. Because XOR reverses itself,
		// running the same loop again restores the input.
		char[] chars = value.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 32;
					break;
				case 1:
					key = 23;
					break;
				case 2:
					key = 44;
					break;
				case 3:
					key = 115;
					break;
				default:
					key = 91;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * constructor
	 */
	private ConnectAction()
	{
		super(NAMES[1]);
		setSmallIconFromPath(NAMES[2]);
		setDisabledIconFromPath(NAMES[0]);
	}

	/**
	 * actionPerformed
	 * 
	 * @param event ActionEvent
	 */
	@Override
	public void actionPerformed(ActionEvent event)
	{
		logExecution();

		// With no current page nothing is repaired or edited, so the edit is never opened.
		Page page = getCurrentSettings();
		if (page == null)
			return;

		RuleManager.getInstance().repairLinks(page);

		beginEdit();

		List itemList = EventDispatcher.getInstance().getValues();
		// Every ordered pair is visited, including a node with itself and both orders of each
		// pair. So 2 selected nodes give 4 connectRecursively calls, and n nodes give n*n. Entries
		// that are not Nodes are skipped.
		for (Object object1 : itemList)
		{
			for (Object object2 : itemList)
			{
				if ((object1 instanceof Node) &&
						(object2 instanceof Node))
					connectRecursively((Node) object1, (Node) object2);
			}
		}

		endEdit();
		DocumentManager.getInstance().notifyUpdated(getCurrentSettings());
	}

	/**
	 * connectRecursively
	 * 
	 * @param child1 Widget
	 * @param child2 Widget
	 */
	private void connectRecursively(Node child1, Node child2)
	{
		RuleManager.getInstance().relink(child1, child2);

		// The first loop pairs every descendant of child1 with child2, and the second pairs child1
		// with every descendant of child2. Reached through both branches, a pair of descendants
		// can be relinked more than once.
		for (Iterator it1 = child1.getChildren().iterator(); it1.hasNext();)
			connectRecursively((Node) it1.next(), child2);

		for (Iterator it2 = child2.getChildren().iterator(); it2.hasNext();)
			connectRecursively(child1, (Node) it2.next());
	}

	/**
	 * canEnable
	 * 
	 * @return boolean
	 */
	@Override
	public boolean isApplicable()
	{
		List items = EventDispatcher.getInstance().getValues();
		// A null list or a list with one entry disables the action.
		return items != null && items.size() > 1;
	}
}
