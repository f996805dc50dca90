/*
 * Edits the key codes of one KeyComboViewlet through a modal ParameterDialog. findTarget resolves
 * the viewlet from the current selection, and actionPerformed shows the dialog. Only when the user
 * confirms does it copy the edited key codes onto the target inside beginEdit/endEdit, notify the
 * document and set the current settings as the dispatcher's value.
 */
package com.lorrodor.shasta.action8;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.EventDispatcher;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.main.QViewletBuilderApp;
import com.lorrodor.shasta.ui2.ParameterDialog;
import com.lorrodor.shasta.view.KeyComboViewlet;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.ShortcutWindow;
import com.lorrodor.shasta.view.Window2;

import java.awt.event.ActionEvent;
import java.util.List;

public class EditPropertiesAction extends BaseAction {
	private static final String[] strings = {
		unmask(""), unmask(""), unmask("")
	};
	/**
	 * Shared instance, although the constructor is public and more can be created.
	 */
	public static EditPropertiesAction instance = new EditPropertiesAction();
	
	public EditPropertiesAction() {
		super(strings[1]);
		setSmallIconFromPath(strings[0]);
		setDisabledIconFromPath(strings[2]);
	}

	// Text is stored masked; each char is XORed with a key that repeats every five chars.
	private static String unmask(String masked) {
		char[] chars = masked.toCharArray();
		for (int n = 0; n < chars.length; n++) {
			int mask;
			switch (n % 5) {
			case 0: mask = 34; break;
			case 1: mask = 116; break;
			case 2: mask = 10; break;
			case 3: mask = 119; break;
			default: mask = 117; break;
			}
			chars[n] = (char) (chars[n] ^ mask);
		}
		return new String(chars).intern();
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		logExecution();
		
		KeyComboViewlet target = findTarget();
		if (target == null) return;
		
		ParameterDialog dialog = new ParameterDialog(
				QViewletBuilderApp.getInstance().getFrame());
		dialog.setValue(target);
		boolean ok = dialog.showModal();
		// The dialog is disposed here, and its value is read only later, after beginEdit.
		dialog.dispose();
		
		if (!ok) {
			// On cancel only updateState runs; no edit is opened.
			updateState();
			return;
		}
		
		beginEdit();
		
		// Only the key codes are copied back; the dialog's value object itself is not kept.
		target.setKeyCodes(dialog.getValue().getKeyCodes());
		
		DocumentManager.getInstance().notifyUpdated(target);
		
		EventDispatcher dispatcher = EventDispatcher.getInstance();
		dispatcher.setValue(this, getCurrentSettings());
		
		endEdit();
	}
	
	/**
	 * Accepts the viewlet itself or the content of a ShortcutWindow, which may be null. For a
	 * Page, it takes the single KeyComboViewlet under the Window2 that findChild returns. A page
	 * whose window holds zero or several viewlets gives null.
	 */
	public KeyComboViewlet findTarget() {
		EventDispatcher dispatcher = EventDispatcher.getInstance();
		Object target = dispatcher.getValue();
		if (target instanceof KeyComboViewlet) {
			return (KeyComboViewlet) target;
		}
		if (target instanceof ShortcutWindow) {
			KeyComboViewlet dl = ((ShortcutWindow) target)
					.getContent();
			return dl;
		}
		else if (target instanceof Page) {
			Window2 win = (Window2) ((Page) target).findChild(Window2.class);
			if (win != null) {
				List nodes = win.findChildren(KeyComboViewlet.class);
				if (nodes.size() == 1)
					return (KeyComboViewlet) nodes.get(0);
			}
		}
		
		return null;
	}
}
