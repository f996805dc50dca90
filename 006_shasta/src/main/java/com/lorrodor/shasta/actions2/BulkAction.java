/*
 * Base for toggle actions that set the flag of the Page enclosing each selected Node to a boolean
 * the subclass chooses. These actions appear as check-box menu items and selectable toolbar
 * buttons. Their default checked state reports whether every such page already has that value.
 * Each changed page is wrapped before and after the change, and the two lists are passed to a
 * BulkUndoAction, which is executed once the loop ends.
 */
package com.lorrodor.shasta.actions2;

import java.awt.event.ActionEvent;
import java.util.LinkedList;

import javax.swing.JMenuItem;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.ui2.ToolbarButton;

/**
 * When the action occurs, the control flags enclosing each selected node are set to the target state,
 * and the change is recorded for undo.
 */
public abstract class BulkAction extends BaseAction {

	protected BulkAction(String name, String tooltip) {
		super(name, tooltip);
	}

	protected abstract boolean getTargetType();
	
	@Override
	public void actionPerformed(ActionEvent event) {
		logExecution();
		if (! isApplicable())
			return;
		LinkedList before = new LinkedList();
		LinkedList after = new LinkedList();
		for (Object item : SelectionManager.getInstance().getItems()) {
			// Selection items that are null or are not Nodes are skipped, so the cast on the next
			// line cannot fail.
			if (item == null || !(item instanceof Node))
				continue;
			Page flags = (Page) ((Node) item).findAncestor(Page.class);
			if (flags != null) {
				// Wrapping the page both before and after setFlagged keeps the two lists the same
				// length and in selection order, with one pair per page found.
				before.add(new NodeWrapper(flags));
				flags.setFlagged(getTargetType());
				after.add(new NodeWrapper(flags));
				DocumentManager.getInstance().notifyUpdated(flags);
			}
		}
		RefreshAction.INSTANCE.updateState();
		SelectionCache.INSTANCE.clear();
		
		BulkUndoAction undo = new BulkUndoAction(this, before, after);
		undo.execute();
	}

	/**
	 * True when the control flags of every selected node already have the target state.
	 */
	@Override
	public boolean isSelectedByDefault() {
		// Starts true, so an empty selection, or one where no item has an enclosing Page, counts
		// as already at the target state.
		boolean result = true;
		for (Object item : SelectionManager.getInstance().getItems()) {
			if (!(item instanceof Node))
				continue;
			if (item == null || !(item instanceof Node))
				continue;
			Page flags = (Page) ((Node) item).findAncestor(Page.class);
			if (flags != null) {
				if (flags.isFlagged() != getTargetType()) {
					result = false;
					break;
				}
			}
		}
		return result;
	}

	@Override
	public boolean isApplicable() {
		// The action is usable only while current settings exist.
		return getCurrentSettings() != null;
	}

	@Override
	public JMenuItem createMenuItem() {
		return createCheckBoxMenuItem();
	}

	@Override
	public ToolbarButton createToolItem() {
		return createSelectableItem();
	}
	
}
