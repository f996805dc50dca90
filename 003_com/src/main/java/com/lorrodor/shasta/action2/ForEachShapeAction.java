package com.lorrodor.shasta.action2;

import com.lorrodor.shasta.util.EnvironmentUtils;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.diagram.Page;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.LinkedList;

/**
* Action to perform the same operation on each selected shape in the state broadcaster state set.
*/
public abstract class ForEachShapeAction extends BaseAction {

	public ForEachShapeAction(String name, String shortDesc) {
		super(name, shortDesc);
	}

    public static final String localizedName = QResourceManager.getInstance().getString(decode(""));
    
	protected abstract void applyToShape(Node n);

    @Override
    public void actionPerformed(ActionEvent e) {

    	if (!isApplicable())
			return;

    	Page document = EnvironmentUtils.getCurrentPage();
		if (document == null) {
			return;
		}

		LinkedList items = SelectionManager.getInstance().getItems();
		Iterator iter = items.iterator();
		// a selected page blocks the action
		while (iter.hasNext()) {
			Node n = (Node) iter.next();
		    if (n instanceof Page) {
		    	return;
		    }
		}

		beginEdit();
		iter = items.iterator();
		while (iter.hasNext()) {
			Node n = (Node) iter.next();

			if (n.isEditable()) {
				applyToShape(n);
			}
		}

		SelectionManager.getInstance().notifyChange(ForEachShapeAction.this);
		DocumentManager.getInstance().notifyUpdated(document);
		endEdit();
    }

	@Override
	public boolean isApplicable() {
		if (!isEditingEnabled() || (EnvironmentUtils.getCurrentPage() == null && SelectionManager.getInstance().isEmpty())) {
			return false;
		}

		Iterator iter = SelectionManager.getInstance().getItems().iterator();
		while (iter.hasNext()) {
			Node n = (Node)iter.next();
			// Only consider changing shapes
			if (n.isEditable()) {
				return true;  // exist an object that this action can operate on
			}
		}
		return false;	// there is no object that this action can operate on
	}

	// XOR-decodes an encoded string constant
	private static String decode(String s) {
		char[] cs = s.toCharArray();
		for (int i = 0; i < cs.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 92;
					break;
				case 1:
					key = 71;
					break;
				case 2:
					key = 24;
					break;
				case 3:
					key = 114;
					break;
				default:
					key = 46;
					break;
			}
			cs[i] = (char) (cs[i] ^ key);
		}
		return new String(cs).intern();
	}
}
