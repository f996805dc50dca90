/*
 * Selection action available only while editing is enabled. If the selected node is a Page, or an
 * ItemGroup outside a PageZoomPanel context, it selects every selectable, visible node below the
 * current project's root. An ItemGroup inside a PageZoomPanel context instead has its children
 * selected, and the earlier context is set again afterwards. One shared instance is built in the
 * static block, taking its name, tooltip and icon paths from a table of decoded constants.
 */
package com.lorrodor.shasta.actions2;

import java.awt.event.ActionEvent;
import java.util.LinkedList;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.db.PageZoomPanel;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.ItemGroup;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.util.ActiveProject;

public class DeleteAction extends BaseAction {
	public static DeleteAction INSTANCE;

	private static final String[] labels = { decode(""), decode(""), decode(""), decode("") }; //$NON-NLS-1$

	static {
		INSTANCE = new DeleteAction();
	}

	private DeleteAction() {
		super(labels[3], labels[0]);
		setSmallIconFromPath(labels[2]);
		setDisabledIconFromPath(labels[1]);
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		logExecution();
		boolean process = false;
		Node selected = ActiveProject.getSelectedNode();
		if (selected instanceof Page) {
			process = true;
		} else if (selected instanceof ItemGroup) {
			// In a clipboard context the container's children are selected instead
			Object context = SelectionManager.getInstance().getContext();
			if (context instanceof PageZoomPanel) {
				ItemGroup clipboard = (ItemGroup) selected;
				SelectionManager.getInstance().selectAll(this, clipboard.getChildren());
				// Restores the context that was read before selectAll, so the zoom panel remains
				// the selection context.
				SelectionManager.getInstance().setContext(context);
			} else {
				process = true;
			}
		}
		if (process) {
			// Collect matching descendants recursively.
			Page root = ActiveProject.getCurrent();
			LinkedList items = new LinkedList();
			collectMatching(root, items);
			// The selection is replaced only when something matched; an empty result leaves the
			// current selection as it is.
			if (items.size() > 0)
				SelectionManager.getInstance().selectAll(this, items);
		}
	}

	@Override
	public boolean isApplicable() {
		return isEditingEnabled();
	}

	/**
	 * Depth-first, with each parent added before its children. Recursion also descends into hidden
	 * or non-selectable nodes, so their matching descendants are still collected.
	 */
	protected void collectMatching(Node root, LinkedList items) {
		for (Node child : root.getChildren()) {
			if (child.isSelectable()) {
				if (child.isVisible())
					items.add(child);
			}
			collectMatching(child, items);
		}
	}

	/**
	 * Reverses the XOR masking of a string constant.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			// The key repeats every five characters; for example, index 7 gives 7 % 5 = 2, so key
			// 113. Applying the same XOR twice gives back the original character.
			switch (i % 5) {
			case 0:
				key = 21;
				break;
			case 1:
				key = 9;
				break;
			case 2:
				key = 113;
				break;
			case 3:
				key = 95;
				break;
			default:
				key = 107;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
}
