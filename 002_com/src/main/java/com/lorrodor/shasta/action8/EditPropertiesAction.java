package com.lorrodor.shasta.action8;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.EventDispatcher;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.main.QViewletBuilderApp;
import com.lorrodor.shasta.ui3.ConfigDialog;
import com.lorrodor.shasta.view.KeyShortcutViewlet;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.ShortcutWindow;
import com.lorrodor.shasta.view.Window2;

import java.awt.event.ActionEvent;
import java.util.List;

public class EditPropertiesAction extends BaseAction {
	private static final String[] strings = {
		unmask(""), unmask(""), unmask("")
	};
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
		
		KeyShortcutViewlet target = findTarget();
		if (target == null) return;
		
		ConfigDialog dialog = new ConfigDialog(
				QViewletBuilderApp.getInstance().getFrame());
		dialog.setModel(target);
		boolean ok = dialog.showModal();
		dialog.dispose();
		
		if (!ok) {
			updateState();
			return;
		}
		
		beginEdit();
		
		target.setKeyCodes(dialog.getModel().getKeyCodes());
		
		DocumentManager.getInstance().notifyUpdated(target);
		
		EventDispatcher dispatcher = EventDispatcher.getInstance();
		dispatcher.setValue(this, getCurrentSettings());
		
		endEdit();
	}
	
	public KeyShortcutViewlet findTarget() {
		EventDispatcher dispatcher = EventDispatcher.getInstance();
		Object target = dispatcher.getValue();
		if (target instanceof KeyShortcutViewlet) {
			return (KeyShortcutViewlet) target;
		}
		if (target instanceof ShortcutWindow) {
			KeyShortcutViewlet dl = (KeyShortcutViewlet) ((ShortcutWindow) target)
					.getContent();
			return dl;
		}
		else if (target instanceof Page) {
			Window2 win = (Window2) ((Page) target).findChild(Window2.class);
			if (win != null) {
				List nodes = win.findChildren(KeyShortcutViewlet.class);
				if (nodes.size() == 1)
					return (KeyShortcutViewlet) nodes.get(0);
			}
		}
		
		return null;
	}
}
