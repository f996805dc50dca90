/*
 * Clipboard action whose real work is in insertNodes. That method moves a list of Page nodes into
 * an ItemGroup at a given position, wraps the move in a NodeUndoGroup, notifies the document and
 * selects the moved pages. The event handler itself only logs the execution.
 */
package com.lorrodor.shasta.actions2;

import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.List;

import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.ItemGroup;
import com.lorrodor.shasta.view.Node;

public class InsertAction extends ClipboardAction {
	public static InsertAction INSTANCE;

	private static final String label = decode(""); //$NON-NLS-1$

	static {
		INSTANCE = new InsertAction();
	}

	protected InsertAction() {
		super(label, null);
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		logExecution();
	}

	/**
	 * Returns true for an empty collection. An element that is not a Node raises
	 * ClassCastException in the loop.
	 */
	protected boolean allNodes(Collection items) {
		for (Node node : (Collection<Node>) items) {
			if (!(node instanceof Page))
				return false;
		}
		return true;
	}

	public void insertNodes(ItemGroup dest, int index, List<Page> nodes) {
		NodeUndoGroup undo = new NodeUndoGroup(this, this, dest);
		undo.record(nodes);
		// The node currently at the target index is remembered before detaching, because detaching
		// can shift indexes. For example, with children A,B,C,D, index 3 and moving B: the sibling
		// is D, which then sits at 2, so the result is A,C,B,D.
		Page sibling = null;
		if (index < dest.getChildCount()) {
			sibling = dest.childAt(index);
		}
		for (Page node : nodes) {
			dest.detach(node);
		}
		int i = dest.indexOfChild(sibling);
		// A -1 result means there is no usable sibling, so the nodes are appended at the end.
		if (i == -1) {
			i = dest.getChildCount();
		}
		for (Page node : nodes) {
			dest.insertChild(node, i++);
		}
		DocumentManager.getInstance().notifyUpdated(dest);
		SelectionManager.getInstance().selectAll(this, nodes);
		undo.finish(nodes);
	}

	/**
	 * Reverses the XOR masking of a string constant.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 36;
				break;
			case 1:
				key = 111;
				break;
			case 2:
				key = 36;
				break;
			case 3:
				key = 76;
				break;
			default:
				key = 125;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
}
