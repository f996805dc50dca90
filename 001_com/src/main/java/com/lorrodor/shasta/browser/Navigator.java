/*
 * Holds the browser's shared navigation state in a single instance created when the class loads:
 * the root catalog node, the current node and the selected nodes. A change of the current node
 * fires a type 1 ChangeEvent2, and a selection change fires type 2. Each event carries a source,
 * so listeners can tell who made the change; the methods that take no source pass the Navigator
 * itself. The public static suppressFlag, also read by the cell renderer, changes how a null
 * selection is handled and limits event delivery to the first listener when it is nonzero.
 */
package com.lorrodor.shasta.browser;



import com.lorrodor.shasta.ui.ItemEventListener;
import com.lorrodor.shasta.ui.ChangeEvent2;
import java.util.LinkedList;

import com.lorrodor.shasta.filetree.TreeNode;
import com.lorrodor.shasta.filetree.ViewletCatalog;
import com.lorrodor.shasta.exception.ErrorReporter;
import com.lorrodor.shasta.session.BaseApplication;
import com.lorrodor.shasta.viewletcentral.DetailsDialog;
import com.lorrodor.shasta.viewletcentral.ViewletException;

public final class Navigator
{
	private static Navigator instance;
	private TreeNode rootNode, currentNode;
	/**
	 * The same list object is kept for the whole lifetime and passed in every selection event, so
	 * getSelection callers and event receivers see later changes to it.
	 */
	private LinkedList<TreeNode> selectedNodes;
	private LinkedList<ItemEventListener> listeners;
	
	public static int suppressFlag = 0;
	static
	{
		instance = new Navigator();
	}
	
	private static final String resetErrorCode = "";
	
	public static Navigator getInstance() {return instance;}
	
	private Navigator()
	{
		rootNode = new ViewletCatalog();
		currentNode = rootNode;
		selectedNodes = new LinkedList<TreeNode>();
		listeners = new LinkedList<ItemEventListener>();
	}

	public TreeNode getRoot() {return rootNode;}
	public TreeNode getCurrent() {return currentNode;}
	public void navigateTo(TreeNode node)
	{
		setCurrent(node,this);
	}
	
	public void setCurrent(TreeNode node, Object source)
	{
		currentNode = node;
		
		fireEvent(new ChangeEvent2(source,
			1,currentNode));
	}
	
	public LinkedList<TreeNode> getSelection() {return selectedNodes;}
	
	public void selectNode(TreeNode node)
	{
		selectNodeFrom(node,this);
	}
	
	public void selectNodeFrom(TreeNode node, Object source)
	{
		// A null node still gives a one-element list holding null, so reset stores a null entry as
		// the selection rather than an empty one.
		LinkedList list = new LinkedList();
		list.add(node);
		setSelectionFrom(list,source);
	}
	
	public void setSelection(LinkedList<TreeNode> selection)
	{
		setSelectionFrom(selection,this);
	}

	public void setSelectionFrom(LinkedList<TreeNode> selection,
		Object source)
	{
		if(selection == null)
		{
			selectedNodes.clear();
			if (suppressFlag != 0)
			{
				selectedNodes.clear();
				selectedNodes.addAll(selection);
			}
		}
		else {
			// The contents are copied into the kept list, so the caller can reuse its own list
			// afterwards without changing the selection.
			selectedNodes.clear();
			selectedNodes.addAll(selection);
		}
		
		fireEvent(new ChangeEvent2(source,
			2,selectedNodes));
	}

	public void reset()
	{
		// The selection is cleared first, then the root is reloaded, so the current-node event
		// fired by navigateTo comes after the reload.
		selectNode((TreeNode)null);
		rootNode.reload();
		navigateTo(rootNode);
	}
	
	public void addListener(ItemEventListener l) {listeners.add(l);}
	public void removeListener(ItemEventListener l) {listeners.remove(l);}
	public void fireEvent(ChangeEvent2 e)
	{
		// Listeners are called in registration order; with a nonzero flag only the first one
		// receives the event.
		int flag = suppressFlag;
		for (ItemEventListener l : listeners)
		{
			l.onEvent(e);
			if (flag != 0)
				break;
		}
	}
	
	public void handleError(Exception e)
	{
		if (e instanceof ViewletException)
		{
			ViewletException ve = (ViewletException)e;
			// The details dialog is disposed as soon as show returns, and reset runs only for the
			// one key held in resetErrorCode. Any other exception type goes to ErrorReporter.
			DetailsDialog er = new DetailsDialog
				(BaseApplication.getInstance().getFrame(),ve);
			er.show();
			er.dispose();
			
			// reset navigation state for this error code
			if (ve.getKey().equals(resetErrorCode)) reset();
		}
		else ErrorReporter.getInstance().handleThrowable(e);
	}
}
