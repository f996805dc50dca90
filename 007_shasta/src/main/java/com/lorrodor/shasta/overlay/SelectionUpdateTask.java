/*
 * Runnable that replaces the selection with a given node or list of nodes, optionally keeping what
 * is already selected. When run, it merges the lists, drops each node whose direct parent is also
 * in the list, and passes the rest to SelectionManager.selectAll with itself as the source.
 */
package com.lorrodor.shasta.overlay;

import com.lorrodor.shasta.view.Node;

import java.util.Iterator;
import java.util.LinkedList;

class SelectionUpdateTask implements Runnable {

	private boolean includeSelected = false;
	private LinkedList items = new LinkedList();

	/**
	 * With includeSelected set to true, the current selection is read when run executes, not when
	 * the task is built.
	 */
	public SelectionUpdateTask(Node node, boolean includeSelected) {
		items.add(node);
		this.includeSelected = includeSelected;
	}

	public SelectionUpdateTask(Node node) {
		this(node, false);
	}

	/**
	 * A task built from a list never merges with the existing selection.
	 */
	public SelectionUpdateTask(LinkedList nodes) {
		items.addAll(nodes);
		includeSelected = false;
	}

	public void run() {
		LinkedList list = new LinkedList();
		if (includeSelected) {
			list.addAll(com.lorrodor.shasta.app.SelectionManager.getInstance().getItems());
		}
		list.addAll(items);

		// Without this pass, a node and its own parent could be selected together.
		dropContainedItems(list);

		com.lorrodor.shasta.app.SelectionManager.getInstance().selectAll(this, list);
	}

	// keeps only the nodes whose parent is not in the list as well
	private void dropContainedItems(LinkedList list) {
		boolean abortRequested = com.lorrodor.shasta.overlay.AbstractTool.abortRequested;

		LinkedList retains = new LinkedList();

		// Example: [P, A, B] with A a child of P gives [P, B]. Only the direct parent is checked,
		// so a grandchild of P stays when its own parent is absent. Entries that are not Nodes are
		// dropped, and a node with a null parent stays unless the list holds null.
		for (Iterator iter = list.iterator(); iter.hasNext();) {
			Object object = iter.next();

			boolean assignable = object instanceof Node;

			// On abort, the method returns before clearing, so selectAll receives the unfiltered
			// list.
			if (abortRequested) return;

			if (assignable) {
				Node item = (Node) object;
				if (!list.contains(item.getParent())) {
					retains.add(item);
				}
			}
			
			if (abortRequested) break;
		}

		list.clear();
		list.addAll(retains);
	}

}
