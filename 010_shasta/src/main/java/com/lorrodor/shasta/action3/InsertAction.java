/*
 * Moves a list of pages to a position inside an ItemContainer. insertItems records the old and new
 * positions in a ReplaceItemsEdit, notifies DocumentController and selects the moved pages.
 * actionPerformed only logs, and allAreBlocks tests whether a collection holds only Page
 * instances.
 */
package com.lorrodor.shasta.action3;

import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.document.DocumentController;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.diagram.ItemContainer;
import com.lorrodor.shasta.diagram.Page;

import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.List;

public class InsertAction extends ClipboardAction
{
	public static InsertAction instance;

	private final static String string;

	protected InsertAction()
	{
		super(string, null);
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		logExecution();
	}

	/**
	 * Returns true for an empty collection and false at the first element that is not a Page; the
	 * cast to Collection<Node> is unchecked.
	 */
	protected boolean allAreBlocks(Collection list)
	{
		for (Node i : (Collection<Node>) list)
		{
			boolean b = (i instanceof Page);
			if (!b)
				return false;
		}
		return true;
	}

	/**
	 * Insert a group of items into the container at the given position
	 * 
	 * @param dc
	 *            the container to insert into
	 * @param startIndex
	 *            the position in 'dc' where to insert the items
	 * @param items
	 *            the items to insert
	 */
	public void insertItems(ItemContainer dc, int startIndex, List<Page> items)
	{
		// Created before any change, so setOldPositions sees the items where they were before
		// removal.
		ReplaceItemsEdit item = new ReplaceItemsEdit(this, this, dc);
		item.setOldPositions(items);
		Page insertAt = null;
		// The anchor is the item now at startIndex, captured before the removals shift the
		// indexes; when startIndex is at or past the child count, the anchor stays null.
		if (startIndex < dc.getChildCount())
			insertAt = dc.getItemAt(startIndex);
		for (Node as : items)
		{
			dc.removeChild(as);
		}
		// The anchor is looked up again after removal. When indexOf gives -1, the items are
		// appended. Example: children A B C D, startIndex 2 and items [D] give anchor C, which is
		// at index 2 after D is removed, so the result is A B D C.
		int index = dc.indexOf(insertAt);
		if (index == -1)
			index = dc.getChildCount();
		for (Page page : items)
		{
			// Incrementing index places the items in list order.
			dc.insertChild(page, index++);
		}
		DocumentController.getInstance().notifyChangedWith(dc);
		// select all newly inserted items
		SelectionManager.getInstance().selectAll(this, items);
		item.setNewPositions(items);
	}

	static
	{
		string = xorDecode(toXorChars(""));
		instance = new InsertAction();
	}

	private static char[] toXorChars(String value)
	{
		return value.toCharArray();
	}

	private static String xorDecode(char[] a)
	{
		int n = a.length;
		for (int i = 0; i < n; i++)
		{
			switch (i % 5)
			{
			case 0:
				a[i] ^= 0x7f;
				break;
			case 1:
				a[i] ^= 0x64;
				break;
			case 2:
				a[i] ^= 0x4b;
				break;
			case 3:
				a[i] ^= 0x6c;
				break;
			default:
				a[i] ^= 0x3a;
				break;
			}
		}
		return new String(a).intern();
	}
}
