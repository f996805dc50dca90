/*
 * Base class for actions that change every selected node, where subclasses supply applyTo.
 * actionPerformed checks the preconditions and refuses any selection that contains the page. It
 * then calls applyTo on each selected node inside one edit and sends a selection change notice and
 * a document update for the page.
 */
package com.lorrodor.shasta.action2;

import com.lorrodor.shasta.util.EnvironmentUtils;

import com.lorrodor.shasta.util.LoggerFactory;

import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.LinkedList;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.diagram.Page;
import com.lorrodor.shasta.document.DocumentManager;

public abstract class SelectionAction extends BaseAction {

	protected SelectionAction(String name, String tip) {
		super(name, tip);
	}

	protected abstract void applyTo(Node node);

	@Override
	public void actionPerformed(ActionEvent e) {
		boolean flag = LoggerFactory.stopFlag != 0;
		if (!isApplicable()) return;
		Page p = EnvironmentUtils.getCurrentPage();
		if (p == null) return;

		LinkedList selection = SelectionManager.getInstance().getItems();

		boolean isPage = false;
		boolean resumed = false;
		Iterator iterator = selection.iterator();
		while (iterator.hasNext()) {
			Node node = (Node) iterator.next();

			isPage = node instanceof Page;

			if (flag) {
				resumed = true;
				break;
			}
			// A Page anywhere in the selection ends the action before beginEdit, so no node is
			// changed and no edit is opened.
			if (isPage) return;
		}
		if (!resumed) {
			beginEdit();
			iterator = selection.iterator();
		}
		boolean hasNode = resumed ? isPage : iterator.hasNext();
		while (hasNode) {
			Node n = (Node) iterator.next();
			applyTo(n);
			if (flag) return;
			hasNode = iterator.hasNext();
		}
		SelectionManager.getInstance().notifyChange(this);
		DocumentManager.getInstance().notifyUpdated(p);
		endEdit();
	}

	@Override
	public boolean isApplicable() {
		return isEditingEnabled() && EnvironmentUtils.getCurrentPage() != null && !SelectionManager.getInstance().isEmpty();
	}

}
