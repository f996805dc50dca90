/*
 * Links every selected node with every selected node, descending into their children, as one
 * undoable edit. actionPerformed first asks RuleManager to repair the links of the current page.
 * It then calls linkRecursive for each ordered pair from the selection, including a node paired
 * with itself. linkRecursive relinks the pair and recurses into the children of both sides. The
 * page is notified once, after endEdit. isApplicable requires a non-null selection list with at
 * least two items.
 */
package com.lorrodor.shasta.actions2;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.layout.RuleManager;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.Node;

import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.List;

public class LinkAllAction extends BaseAction
{
	private static final String strings[] = { decode(""), decode(""), decode("") };

	public static LinkAllAction INSTANCE = new LinkAllAction();

	private LinkAllAction()
	{
		super(strings[0]);
		setSmallIconFromPath(strings[1]);
		setDisabledIconFromPath(strings[2]);
	}

	public void actionPerformed(ActionEvent e)
	{
		logExecution();
		Page context = getCurrentSettings();
		if (context == null)
		{
			return;
		}

		// The repair runs before beginEdit, so it lies outside the recorded edit.
		RuleManager.getInstance().repairLinks(context);

		beginEdit();

		List selectedList = SelectionManager.getInstance().getItems();
		for (Iterator iter = selectedList.iterator(); iter.hasNext();)
		{
			Object left = iter.next();
			for (Iterator iterator = selectedList.iterator(); iterator.hasNext();)
			{
				Object right = iterator.next();
				// Items that are not Nodes are skipped in either position.
				if (left instanceof Node && right instanceof Node)
				{
					linkRecursive((Node) left, (Node) right);
				}
			}
		}
		endEdit();
		DocumentManager.getInstance().notifyUpdated(getCurrentSettings());
	}

	private void linkRecursive(Node left, Node right)
	{
		// For A with child A1 and B with child B1, the relink order is (A,B), (A1,B), (B1,A1),
		// (B1,A), (A1,B1), because each nested call also descends into its own right side.
		RuleManager.getInstance().relink(left, right);

		for (Iterator children = left.getChildren().iterator(); children.hasNext();)
		{
			Node child = (Node) children.next();
			linkRecursive(child, right);
		}

		for (Iterator children = right.getChildren().iterator(); children.hasNext();)
		{
			Node child = (Node) children.next();
			linkRecursive(child, left);
		}
	}
	
    @Override
    public boolean isApplicable()
    {
        List list = SelectionManager.getInstance().getItems();
        if(list != null && list.size() > 1)
            return true;
        return false;
    }

	/** Restores a string stored in XOR-encoded form. */
	private static String decode(String text)
	{
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 112;
					break;
				case 1:
					key = 7;
					break;
				case 2:
					key = 62;
					break;
				case 3:
					key = 81;
					break;
				default:
					key = 84;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
