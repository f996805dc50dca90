/*
 * Holds the application-wide browsing state in one shared instance: the root item, the current
 * item and the selected items. Each setter replaces its state and then broadcasts a ChangeEvent2
 * to the registered ItemEventListeners. Type 1 carries the new current item and type 2 the
 * selected-item list. Each event carries the caller-given source, so a view can skip changes it
 * made itself. reset and handleError go through the same setters, so listeners see their changes
 * as ordinary events.
 */
package com.lorrodor.shasta.ui;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.exception.ExceptionReporter;
import com.lorrodor.shasta.filetree.TreeNode;
import com.lorrodor.shasta.filetree.ViewletCatalog;
import com.lorrodor.shasta.viewletcentral.DetailsDialog;
import com.lorrodor.shasta.viewletcentral.ViewletException;

import java.util.Iterator;
import java.util.LinkedList;

public class AppModel
{
	/**
	 * Several views branch on this value; while it is 0, the methods here follow their ordinary
	 * paths.
	 */
	public static int DISPLAY_CHILDREN;

	private static AppModel instance = new AppModel();

	public static AppModel getInstance()
	{
		return instance;
	}
	
	private TreeNode rootItem;
	private TreeNode currentItem;
	private LinkedList items;
	private LinkedList listeners;
	
	private AppModel()
	{
		items = new LinkedList();
		listeners = new LinkedList();
		rootItem = new ViewletCatalog();
		// The current item is non-null from construction until a caller passes null.
		currentItem = rootItem;
	}
	
	public TreeNode getRootItem()
	{
		return rootItem;
	}
	
	public TreeNode getCurrentItem()
	{
		return currentItem;
	}
	
	public void setCurrentItem(TreeNode item)
	{
		setCurrentItem(item, this);
	}
	
	public void setCurrentItem(TreeNode item, Object source)
	{
		currentItem = item;
		// event type 1: current item changed
		fireEvent(new ChangeEvent2(source, 1, currentItem));
	}
	
	public LinkedList getItems()
	{
		// Returns the live list, not a copy; setItems clears and refills it in place, so holders
		// see later changes.
		return items;
	}

	// the selected item while exactly one is selected
	public TreeNode getSelectedItem()
	{
		return items.size() == 1 ? (TreeNode) items.getFirst() : null;
	}
	
	public void selectItem(TreeNode item)
	{
		selectItem(item, this);
	}

	public void selectItem(TreeNode item, Object source)
	{
		// A null item still gives a one-element list holding null, so after reset's
		// selectItem(null) items.size() is 1 and getSelectedItem returns null.
		LinkedList itemsList = new LinkedList();
		itemsList.add(item);
		setItems(itemsList, source);
	}
	
	public void setItems(LinkedList items)
	{
		setItems(items, this);
	}

	public void setItems(LinkedList items, Object source)
	{
		if (items == null)
		{
			this.items.clear();
			if (DISPLAY_CHILDREN != 0)
			{
				this.items.clear();
				this.items.addAll(items);
			}
		}
		else
		{
			// Contents are copied into the model's own list, so later edits to the caller's list
			// do not alter the selection.
			this.items.clear();
			this.items.addAll(items);
		}
		
		// event type 2: selected items changed
		fireEvent(new ChangeEvent2(source, 2, this.items));
	}
	
	public void reset()
	{
		// Selection is cleared before the root reloads, and the root becomes current only
		// afterwards, so type-1 listeners receive the reloaded root.
		selectItem(null);
		rootItem.reload();
		setCurrentItem(rootItem);
	}
	
	public void addListener(ItemEventListener listener)
	{
		listeners.add(listener);
	}
	
	public void removeListener(ItemEventListener listener)
	{
		listeners.remove(listener);
	}
	
	public void fireEvent(ChangeEvent2 e)
	{
		// Listeners run synchronously, in registration order, on the caller's thread.
		for (Iterator i = listeners.iterator(); i.hasNext();)
		{
			ItemEventListener listener = (ItemEventListener) i.next();
			listener.onEvent(e);
			if (DISPLAY_CHILDREN != 0)
				break;
		}
	}

	private static final String matchKey;

	static
	{
		char[] a = "".toCharArray();
		for (int j = 0; j < a.length; j++)
			a[j] ^= j % 5 > 3 ? 21 : j % 5 > 2 ? 57 : j % 5 > 1 ? 88 : j % 5 > 0 ? 80 : 87;
		matchKey = new String(a).intern();
	}
	
	/**
	 * Shows an error model in a details dialog and resets the model when its code
	 * matches; any other exception goes to the exception reporter.
	 */
	public void handleError(Exception exception)
	{
		if (exception instanceof ViewletException)
		{
			ViewletException em = (ViewletException) exception;			
			DetailsDialog d = new DetailsDialog(Application.getInstance().getFrame(), em);
			d.show();
			d.dispose();
			
			if (em.getKey().equals(matchKey))
			{
				reset();
			}

			if (DISPLAY_CHILDREN == 0)
				return;
		}

		ExceptionReporter.getInstance().report(exception);
	}
}
