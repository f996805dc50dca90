package com.lorrodor.shasta.ui;

import com.lorrodor.shasta.exception.ExceptionReporter;
import com.lorrodor.shasta.info.item.RootNode;
import com.lorrodor.shasta.info.item.TreeItem;

import java.util.LinkedList;

/**
 * Keeps the current item and the selection of the browser tree and tells the
 * listeners when either changes.
 */
public final class Navigator
{
	private static final Navigator instance = new Navigator();

	private TreeItem rootNode;
	private TreeItem currentNode;
	private LinkedList<TreeItem> selectedNodes = new LinkedList<TreeItem>();
	private LinkedList<ShastaEventListener> listeners = new LinkedList<ShastaEventListener>();

	public static Navigator getInstance()
	{
		return instance;
	}

	private Navigator()
	{
		rootNode = new RootNode();
		currentNode = rootNode;
	}

	public TreeItem getRoot()
	{
		return rootNode;
	}

	public TreeItem getCurrent()
	{
		return currentNode;
	}

	public void navigateTo(TreeItem node)
	{
		setCurrent(node, this);
	}

	public void setCurrent(TreeItem node, Object source)
	{
		currentNode = node;
		fireEvent(new ChangeEvent2(source, 1, currentNode));
	}

	public LinkedList<TreeItem> getSelection()
	{
		return selectedNodes;
	}

	public void selectNode(TreeItem node)
	{
		selectNodeFrom(node, this);
	}

	public void selectNodeFrom(TreeItem node, Object source)
	{
		LinkedList<TreeItem> list = new LinkedList<TreeItem>();
		list.add(node);
		setSelectionFrom(list, source);
	}

	public void setSelection(LinkedList<TreeItem> selection)
	{
		setSelectionFrom(selection, this);
	}

	public void setSelectionFrom(LinkedList<TreeItem> selection, Object source)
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
		rootNode.removeAllChildren();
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
