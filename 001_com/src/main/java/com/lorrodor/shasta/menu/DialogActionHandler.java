/*
 * Opens a property dialog for the selected BaseNode and, when it is confirmed, writes the dialog's
 * values back into that node. actionPerformed fills the dialog with the node's current values and
 * passes a confirmed result to handle, which is also the Callback registered on the dialog while
 * it is open. handle places the write, the reselection and the update notice between beginEdit and
 * endEdit.
 */
package com.lorrodor.shasta.menu;

import com.lorrodor.shasta.session.SelectionModel;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.main.QViewletBuilderApp;
import com.lorrodor.shasta.view.BaseNode;
import com.lorrodor.shasta.ui3.PropertyDialog;
import com.lorrodor.shasta.ui3.ModalDialog;
import com.lorrodor.shasta.filechooser.Callback;
import com.lorrodor.shasta.action.BaseAction;

import java.awt.event.ActionEvent;

public final class DialogActionHandler extends BaseAction implements Callback {

	public static DialogActionHandler instance;
	
	private static final String name;

	static {
		// name must be set before the instance is built, because the constructor hands it to the
		// superclass; swapping the two lines would pass null.
		name = unscramble("");
		instance = new DialogActionHandler();
	}

	// Reverses the XOR masking applied to the stored text.
	private static String unscramble(String text) {
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0: key = 52; break;
			case 1: key = 49; break;
			case 2: key = 103; break;
			case 3: key = 2; break;
			default: key = 99; break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	public DialogActionHandler() {
		super(name);
	}

	public void actionPerformed(ActionEvent event) {
		logExecution();
		if (!isApplicable()) return;
		BaseNode value = currentEntry();
		ModalDialog dialog = new ModalDialog(QViewletBuilderApp.getInstance().getFrame(), false);
		dialog.setListener(this);
		dialog.setValues(value);
		if (dialog.showModal()) {
			handle(dialog);
		}
		dialog.dispose();
		dialog.setListener((Callback) null);
	}

	public void handle(Object source) {
		BaseNode value = currentEntry();
		if (value == null) return;
		// The source must be a PropertyDialog or this cast throws; the selection is read again
		// here rather than reused from actionPerformed.
		PropertyDialog dialog = (PropertyDialog) source;
		beginEdit();
		dialog.applyValues(value);
		SelectionModel.getInstance().select(this, value);
		DocumentManager.getInstance().notifyUpdated(value);
		endEdit();
	}
	
	private BaseNode currentEntry() {
		Object selection = SelectionModel.getInstance().getSelection();
		if (selection instanceof BaseNode) {
			return (BaseNode) selection;
		}
		return null;
	}

	@Override
	public boolean isApplicable() {
		return isEditingEnabled() && (currentEntry() != null);
	}
	
}
