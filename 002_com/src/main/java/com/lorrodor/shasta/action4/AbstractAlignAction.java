/*
 * Runs a layout command over the selected nodes as one edit. actionPerformed collects the Node
 * entries from the dispatcher's current values and asks the subclass, through canAlign and
 * isAlignable, whether to warn or to ask for confirmation. It then wraps adjust and performAlign
 * between beginEdit and endEdit, and notifies the dispatcher and the document manager.
 * isApplicable enables the command only while editing is on, several items are active, and each
 * selected node's parent is the current page. The resource texts are looked up once in the static
 * block, using keys built by the tC and eR helpers.
 */
package com.lorrodor.shasta.action4;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.app.EventDispatcher;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui3.CheckedConfirmDialog;
import com.lorrodor.shasta.util.MessageDialogs;
import com.lorrodor.shasta.arrange.SpacingRule;
import com.lorrodor.shasta.behavior.RippleEdit;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.Page;

import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public abstract class AbstractAlignAction extends BaseAction {
	/**
	 * Key for eR: character j is XORed with entry j modulo the key length.
	 */
	private static final int[] e = {0x32 , 0xf , 0x6b , 0x29
		, 0x68};

	public static final String label;
	static {
		QResourceManager q = QResourceManager.getInstance();
		label = q.getString(eR(tC("")));
		q = QResourceManager.getInstance();
		confirmTitle = q.getString(eR(tC("")));
		q = QResourceManager.getInstance();
		confirmKey = q.getString(eR(tC("")));
		q = QResourceManager.getInstance();
		errorMessage = q.getString(eR(tC("")));
	}

	private static final String confirmTitle;
	private static final String confirmKey;

	private static final String emptyKey = eR(tC(""));

	private static final String errorMessage;

	/**
	 * The text goes to the base action, and the two paths set the enabled and disabled icons.
	 */
	protected AbstractAlignAction(String text
		, String iconResource, String disabledIconResource) {
		super(text);
		setSmallIconFromPath(iconResource);
		setDisabledIconFromPath(disabledIconResource);
	}

	protected abstract void performAlign(List<Node> items);

	protected abstract boolean canAlign(List<Node> items);

	protected abstract boolean isAlignable(List<Node> items);

	protected abstract void adjust(List<Node> items);

	@Override
	public void actionPerformed(ActionEvent e) {
		boolean halted = AlignmentBase.halted;
		logExecution();
		if (isApplicable() == false)
			return;
		Page parent = getCurrentSettings();
		List<Object> values = EventDispatcher.getInstance().getValues();
		List<Node> list = new LinkedList<Node>();
		Iterator<Object> it = values.iterator();
		boolean r;
		while (true) {
			if (it.hasNext()) {
				Object object = it.next();
				r = object instanceof Node;
				if (halted) break;
				if (r)
					list.add((Node)object);
				continue;
			}
			r = canAlign(list);
			break;
		}
		if (canAlign(list)) {
			// A false result shows the error text and returns before beginEdit, so no edit is
			// opened.
			if (!isAlignable(list)) {
				MessageDialogs.showWarning(errorMessage);
				return;
			}
			// Declining the confirmation also returns before any edit begins.
			if (!CheckedConfirmDialog.confirm(Application.getInstance()
				.getFrame(), confirmKey, confirmTitle, emptyKey))
				return;
		}
		// Both subclass hooks run inside a single beginEdit/endEdit pair, and listeners are told
		// only after endEdit.
		beginEdit();
		if (r)
			adjust(list);
		performAlign(list);
		endEdit();
		EventDispatcher.getInstance().notifyChanged(this);
		DocumentManager.getInstance().notifyUpdated(parent);
	}

	@Override
	public boolean isApplicable() {
		boolean halted = AlignmentBase.halted;
		if (!isEditingEnabled() || EventDispatcher.getInstance()
			.hasMultipleActive() == false)
			return false;
		List<Object> items =
			EventDispatcher.getInstance().getValues();
		Page parent = getCurrentSettings();
		for (Object item : items) {
			boolean isNode = item instanceof Node;
			if (halted) return isNode;
			if (isNode) {
				// Parents are compared by identity with the current page, and non-Node values are
				// ignored.
				if (!(((Node)item).getParent() == parent)) {
					return false;
				}
			}
			if (halted) break;
		}
		return true;
	}

	/**
	 * Only a RippleEdit behavior is reset; a null page or any other behavior leaves the view
	 * untouched.
	 */
	protected void refreshView() {
		Page view = getCurrentSettings();
		if (view != null) {
			SpacingRule layout = view.getBehavior();
			if (layout instanceof RippleEdit)
				((RippleEdit)layout).reset();
		}
	}

	/**
	 * Only a one-character array has its character flipped with a fixed mask; any other length is
	 * returned unchanged.
	 */
	private static char[] tC(String s) {
		char[] C = s.toCharArray();
		if (C.length == 1)
			C[0] ^= 104;
		return C;
	}
	/**
	 * Overwrites the given array in place, XORing each character with the key entry at its index
	 * modulo the key length, and returns the interned string.
	 */
	private static String eR(char[] C) {
		int j = 0;
		for (int len = C.length; j < len; j++)
			C[j] = (char)((int)C[j] ^ e[j % e.length]);
		return new String(C).intern();
	}
}
