/*
 * Selects, through SelectionManager, elements that lie below the current selection.
 * actionPerformed reads the selection from SelectionResolver. For a Page, or for an ItemContainer
 * whose selection context is not a PageZoomPanel, it walks the tree under
 * SelectionResolver.getFirstDc() with collectMatching and selects every selectable non-leaf node
 * it finds. For an ItemContainer whose context is a PageZoomPanel, it selects that container's
 * direct children instead and keeps the context. The single instance is built in the static
 * initializer, after the strings its constructor reads.
 */
package com.lorrodor.shasta.action3;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.diagram.ItemContainer;
import com.lorrodor.shasta.diagram.Page;
import com.lorrodor.shasta.util.SelectionResolver;
import com.lorrodor.shasta.db.PageZoomPanel;

import java.awt.event.ActionEvent;
import java.util.LinkedList;

public class CollectAction extends BaseAction
{

	/**
	 * Holds the label, description and icon paths; the static initializer fills it before the
	 * constructor reads it.
	 */
	private final static String[] strings18;

	public static CollectAction instance;

	private CollectAction()
	{
		super(strings18[3], strings18[1]);
		setSmallIconFromPath(strings18[0]);
		setDisabledIconFromPath(strings18[2]);
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		logExecution();
		Node as = SelectionResolver.getSelection();
		boolean itemsSelected = false;
		if (as instanceof Page)
		{
			itemsSelected = true;
		}
		else if (as instanceof ItemContainer)
		{
			// The context is read before selectAll and set again afterwards, so the same
			// PageZoomPanel is still the context once the selection has changed.
			Object userObject = SelectionManager.getInstance().getContext();
			if (userObject instanceof PageZoomPanel)
			{
				ItemContainer dc = (ItemContainer) as;
				SelectionManager.getInstance().selectAll(this, dc.getChildren());
				SelectionManager.getInstance().setContext(userObject);
			}
			else
				itemsSelected = true;
		}
		// A selection that is neither a Page nor an ItemContainer leaves itemsSelected false, and
		// the action then does nothing.
		if (itemsSelected)
		{
			Page first = SelectionResolver.getFirstDc();
			LinkedList allChildren = new LinkedList();
			// The search starts from the first page returned by SelectionResolver, not from the
			// selected node.
			collectMatching(first, allChildren);
			// If nothing matched, the current selection is left as it was.
			if (allChildren.size() > 0)
			{
				SelectionManager.getInstance().selectAll(this, allChildren);
			}
		}
	}

	@Override
	public boolean isApplicable()
	{
		return isEditingEnabled();
	}

	/**
	 * Walks depth-first in pre-order and recurses into every child, leaves and unselectable nodes
	 * included, so matches are found at any depth. For example, under a group G that holds leaf S
	 * and subgroup H, it adds G, skips S and adds H.
	 */
	protected void collectMatching(Node parent, LinkedList matched)
	{
		for (Node child : parent.getChildren())
		{
			if (child.isSelectable() && !child.isLeaf())
				matched.add(child);
			collectMatching(child, matched);
		}
	}

	static
	{
		final String[] strings_temp = new String[4];
		strings_temp[0] = xorDecode(toXorChars(""));
		strings_temp[1] = xorDecode(toXorChars(""));
		strings_temp[2] = xorDecode(toXorChars(""));
		strings_temp[3] = xorDecode(toXorChars(""));
		strings18 = strings_temp;
		// Must come after strings18 is assigned, because the constructor reads that array.
		instance = new CollectAction();
	}

	private static char[] toXorChars(String value)
	{
		return value.toCharArray();
	}

	/**
	 * XORs each character in place with a five-entry key that repeats by index, then returns the
	 * interned result.
	 */
	private static String xorDecode(char[] a)
	{
		int n = a.length;
		for (int i = 0; i < n; i++)
		{
			switch (i % 5)
			{
			case 0:
				a[i] ^= 0x07;
				break;
			case 1:
				a[i] ^= 0x24;
				break;
			case 2:
				a[i] ^= 0x2e;
				break;
			case 3:
				a[i] ^= 0x60;
				break;
			default:
				a[i] ^= 0x29;
				break;
			}
		}
		return new String(a).intern();
	}
}
