/*
 * Builds a selection from the given items, optionally after the current selection, drops every
 * node that has its parent or a higher ancestor in that list, and hands the rest to the selection
 * model in a single selectAll call. Entries that are not nodes do not survive the filter.
 */
package com.lorrodor.shasta.editor;

import java.util.LinkedList;

import com.lorrodor.shasta.session.SelectionModel;
import com.lorrodor.shasta.view.Node;

/**
 * Sets specified child items as the selection but filters out
 * items whose ancestor is also part of the selection.
 * 
 */
final class ChildFilterTask implements Runnable {

	private boolean includeSelected = false;
	
	private LinkedList<Object> items;
	
	public ChildFilterTask(Node container, boolean includeSelected) {
		this.items = new LinkedList<Object>();
		this.items.add(container);
		this.includeSelected = includeSelected;
	}
	
	public ChildFilterTask(Node container) {
		this(container, false);
	}
	
	public ChildFilterTask(LinkedList<Object> items) {
		this.items = new LinkedList<Object>();
		this.items.addAll(items);
		this.includeSelected = false;
	}

	public void run() {
		LinkedList<Object> payload = new LinkedList<Object>();
		// With includeSelected, the existing selection is filtered together with the new items, so
		// a new node under an already selected ancestor is dropped.
		if (this.includeSelected) {
		    payload.addAll(SelectionModel.getInstance().getSelectionList());
		}
		payload.addAll(this.items);
		this.removeDescendants(payload);
		SelectionModel.getInstance().selectAll(this, payload);
	}

	private void removeDescendants(LinkedList<Object> items) {
		boolean skipLoops = ViewTool.skipLoops;
		LinkedList<Object> filteredChildren = new LinkedList<Object>();
		for (Object object : items) {
			// If ViewTool.skipLoops is set, the method returns here before clearing, so the list
			// reaches selectAll unfiltered.
			if (skipLoops) {
				return;
			}
			if (object instanceof Node) {
				Node child = (Node)object;
				if (!this.hasAncestorIn(items, child)) {
					filteredChildren.add(child);
				}
			}
			if (skipLoops) {
				break;
			}
		}
		items.clear();
		items.addAll(filteredChildren);
	}

	private boolean hasAncestorIn(LinkedList<Object> items, Node node) {
		boolean result = false;
		Node parent = node.getParent();
		if (parent != null) {
			if (items.contains(parent)) {
				result = true;
			}
			else {
				result = this.hasAncestorIn(items, parent);
			}
		}
		return result;
	}
}
