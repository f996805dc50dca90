package com.lorrodor.shasta.action3;

import com.lorrodor.shasta.util.SelectionResolver;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.diagram.Page;
import com.lorrodor.shasta.document.DocumentController;

import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Base of the actions that align the selected nodes of the active page where
 * the nodes' rules may have to give way first: nodes whose rule blocks the
 * change get the default rule before the alignment, and nothing is changed
 * while a node's rule cannot give way.
 */
public abstract class GroupAligner extends BaseAction {

	protected GroupAligner(String name, String iconName, String disabledIconName) {
		super(name);
		setSmallIconFromPath(iconName);
		setDisabledIconFromPath(disabledIconName);
	}

	/** Aligns the given selected nodes. */
	protected abstract void alignGroup(List items);

	/** @return true if the rule of any of the nodes blocks the alignment. */
	protected abstract boolean anyNeedsEdit(List items);

	/** Gives the default rule to the nodes whose rule blocks the alignment. */
	protected abstract void applyDefaults(List items);

	/** @return false if the rule of a node blocks the alignment and cannot give way. */
	protected abstract boolean allStable(List items);

	@Override
	public void actionPerformed(ActionEvent e) {
		logExecution();
		if (!isApplicable()) {
			return;
		}
		Page page = SelectionResolver.getFirstPage();
		List items = new LinkedList();
		for (Iterator it = SelectionManager.getInstance().getItems().iterator(); it.hasNext();) {
			Object item = it.next();
			if (item instanceof Node) {
				items.add(item);
			}
		}
		boolean needsEdit = anyNeedsEdit(items);
		if (needsEdit && !allStable(items)) {
			return;
		}
		beginEdit();
		if (needsEdit) {
			applyDefaults(items);
		}
		alignGroup(items);
		endEdit();
		SelectionManager.getInstance().notifyChange(this);
		DocumentController.getInstance().notifyChangedWith(page);
	}

	@Override
	public boolean isApplicable() {
		if (!isEditingEnabled() || !SelectionManager.getInstance().hasMultiple()) {
			return false;
		}
		Page page = SelectionResolver.getFirstPage();
		for (Iterator it = SelectionManager.getInstance().getItems().iterator(); it.hasNext();) {
			Object item = it.next();
			if (item instanceof Node && ((Node) item).getParent() != page) {
				return false;
			}
		}
		return true;
	}
}
