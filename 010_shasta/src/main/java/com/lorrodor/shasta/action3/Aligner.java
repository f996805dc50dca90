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

/**
 * Base of the actions that align the selected nodes of the active page.
 */
public abstract class Aligner extends BaseAction {

	protected Aligner(String name, String iconName, String disabledIconName) {
		super(name);
		setSmallIconFromPath(iconName);
		setDisabledIconFromPath(disabledIconName);
	}

	/**
	 * Aligns the given selected nodes.
	 * @param items the selected nodes
	 */
	protected abstract void align(LinkedList items);

	@Override
	public void actionPerformed(ActionEvent e) {
		logExecution();
		if (!isApplicable()) {
			return;
		}
		Page page = SelectionResolver.getFirstPage();
		LinkedList items = new LinkedList();
		for (Iterator it = SelectionManager.getInstance().getItems().iterator(); it.hasNext();) {
			Object item = it.next();
			if (item instanceof Node) {
				items.add(item);
			}
		}
		beginEdit();
		align(items);
		endEdit();
		SelectionManager.getInstance().notifyChange(this);
		DocumentController.getInstance().notifyChangedWith(page);
	}

	@Override
	public boolean isApplicable() {
		return isEditingEnabled() && SelectionManager.getInstance().hasMultiple();
	}
}
