package com.lorrodor.shasta.action4;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.EventDispatcher;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.Page;

import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.LinkedList;

/** Base class of the actions that align the selected nodes of the current page. */
public abstract class AlignmentBase extends BaseAction {

	public static boolean halted;

	public static boolean globalFlag;

	protected AlignmentBase(String text
		, String iconResource, String disabledIconResource) {
		super(text);
		setSmallIconFromPath(iconResource);
		setDisabledIconFromPath(disabledIconResource);
	}

	/** Aligns the given selected nodes. */
	protected abstract void align(LinkedList items);

	@Override
	public void actionPerformed(ActionEvent e) {
		logExecution();
		if (!isApplicable())
			return;
		Page parent = getCurrentSettings();
		LinkedList items = new LinkedList();
		for (Iterator it = EventDispatcher.getInstance().getValues().iterator(); it.hasNext();) {
			Object item = it.next();
			if (item instanceof Node)
				items.add(item);
		}
		beginEdit();
		align(items);
		endEdit();
		EventDispatcher.getInstance().notifyChanged(this);
		DocumentManager.getInstance().notifyUpdated(parent);
	}

	@Override
	public boolean isApplicable() {
		if (!isEditingEnabled() || !EventDispatcher.getInstance().hasMultipleActive())
			return false;
		Page parent = getCurrentSettings();
		for (Iterator it = EventDispatcher.getInstance().getValues().iterator(); it.hasNext();) {
			Object item = it.next();
			if (item instanceof Node && ((Node)item).getParent() != parent)
				return false;
		}
		return true;
	}
}
