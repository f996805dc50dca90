/*
 * Edits the selected CaptionNode through a FormDialog tied to the NodeGroup of the current page.
 * actionPerformed finds the group with currentDocument and the caption with selectedTarget, and
 * stops quietly if either is missing. On confirmation it calls removeEntryAt, reports a change to
 * the group and reselects the caption, all between beginEdit and endEdit. The dialog is disposed
 * whether the user confirms or cancels.
 */
package com.lorrodor.shasta.menu;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.session.SelectionModel;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.main.QViewletBuilderApp;
import com.lorrodor.shasta.view.CaptionNode;
import com.lorrodor.shasta.view.ContentPane;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.NodeGroup;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.ui4.FormDialog;

import java.awt.event.ActionEvent;

public final class EditActionHandler extends BaseAction {

	public static EditActionHandler instance;
	
	private static final String name;

	static {
		// Assigned before the instance is created, because the constructor passes it to the
		// superclass.
		name = unscramble("");
		instance = new EditActionHandler();
	}

	// Reverses the XOR masking applied to the stored text.
	private static String unscramble(String text) {
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0: key = 9; break;
			case 1: key = 75; break;
			case 2: key = 7; break;
			case 3: key = 33; break;
			default: key = 97; break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	public EditActionHandler() {
		super(name);
	}

	public void actionPerformed(ActionEvent event) {
		// The applicability check runs before logExecution here, so refused calls skip it.
		if (!isApplicable()) return;
		logExecution();
		NodeGroup panel = currentDocument();
		if (panel == null) return;
		CaptionNode annotation = selectedTarget();
		if (annotation == null) return;
		FormDialog dialog = new FormDialog(QViewletBuilderApp.getInstance().getFrame());
		dialog.addEntryAt(panel, annotation);
		boolean ok = dialog.showModal();
		if (ok) {
			beginEdit();
			dialog.removeEntryAt(panel, annotation);
			DocumentManager.getInstance().notifyUpdated(panel);
			SelectionModel.getInstance().select(this, annotation);
			endEdit();
		}
		dialog.dispose();
	}
		
	public NodeGroup currentDocument() {
		Page editor = getCurrentSettings();
		if (editor != null) {
			return (NodeGroup) editor.findChild(NodeGroup.class);
		}
		return null;
	}
	
	/**
	 * Accepts a CaptionNode directly, or a ContentPane whose partner in the NodeGroup is returned
	 * and must be a CaptionNode for the cast to succeed. Returns null when the page has no
	 * NodeGroup.
	 */
	protected CaptionNode selectedTarget() {
		if (currentDocument() == null) return null;
		Object value = SelectionModel.getInstance().getSelection();
		if (value != null) {
			if (value instanceof CaptionNode) {
				return (CaptionNode) value;
			} else if (value instanceof ContentPane) {
				return (CaptionNode) NodeGroup.getPartner((Node) value);
			}
		}
		return null;
	}
	
	@Override
	public boolean isApplicable() {
		Object selection = SelectionModel.getInstance().getSelection();
		if (selection != null && selection instanceof CaptionNode) {
			return true;
		}
		return false;
	}
}
