package com.lorrodor.shasta.ui;

import com.lorrodor.shasta.exception.ExceptionReporter;
import com.lorrodor.shasta.filetree.ViewletCatalog;
import com.lorrodor.shasta.filetree.TreeNode;

import java.util.LinkedList;

/**
 * Keeps the current item and the selection of the browser tree and tells the
 * listeners when either changes.
 */
public final class Navigator
{
	private static final Navigator instance = new Navigator();

	private TreeNode rootNode;
	private TreeNode currentNode;
	private LinkedList<TreeNode> selectedNodes = new LinkedList<TreeNode>();
	private LinkedList<ShastaEventListener> listeners = new LinkedList<ShastaEventListener>();

	public static Navigator getInstance()
	{
		return instance;
	}

	private Navigator()
	{
		rootNode = new ViewletCatalog();
		currentNode = rootNode;
	}

	public TreeNode getRoot()
	{
		return rootNode;
	}

	public TreeNode getCurrent()
	{
		return currentNode;
	}

	public void navigateTo(TreeNode node)
	{
		setCurrent(node, this);
	}

	public void setCurrent(TreeNode node, Object source)
	{
		currentNode = node;
		fireEvent(new ChangeEvent2(source, 1, currentNode));
	}

	public LinkedList<TreeNode> getSelection()
	{
		return selectedNodes;
	}

	public void selectNode(TreeNode node)
	{
		selectNodeFrom(node, this);
	}

	public void selectNodeFrom(TreeNode node, Object source)
	{
		LinkedList<TreeNode> list = new LinkedList<TreeNode>();
		list.add(node);
		setSelectionFrom(list, source);
	}

	public void setSelection(LinkedList<TreeNode> selection)
	{
		setSelectionFrom(selection, this);
	}

	public void setSelectionFrom(LinkedList<TreeNode> selection, Object source)
	{
		selectedNodes.clear();
		if (selection != null)
		{
			selectedNodes.addAll(selection);
		}
		fireEvent(new ChangeEvent2(source, 2, selectedNodes));
	}

	public void reset()
	{
		setSelectionFrom(null, this);
		rootNode.reload();
		navigateTo(rootNode);
	}

	public void addListener(ShastaEventListener l)
	{
		listeners.add(l);
	}

	public void removeListener(ShastaEventListener l)
	{
		listeners.remove(l);
	}

	public void fireEvent(ChangeEvent2 e)
	{
		for (ShastaEventListener l : new LinkedList<ShastaEventListener>(listeners))
		{
			l.handleEvent(e);
		}
	}

	public void handleError(Exception e)
	{
		ExceptionReporter.getInstance().report(e);
	}
}
