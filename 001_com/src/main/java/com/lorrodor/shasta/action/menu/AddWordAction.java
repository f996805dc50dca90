package com.lorrodor.shasta.action.menu;

import com.lorrodor.shasta.actions3.TextItemAction;
import com.lorrodor.shasta.db.SpellCheckManager;
import com.lorrodor.shasta.view.TextViewlet;

import java.awt.event.ActionEvent;

/**
 * Adds the misspelled word given by setWord to the user dictionary of the
 * spell checker and checks the selected text again (the "add" item of the
 * spelling section of menu2.ContextMenu; its "ignore" sibling is
 * menu.NamedAction2, which adds the word to the temporary words).
 */
public final class AddWordAction extends TextItemAction {

	public static final AddWordAction INSTANCE = new AddWordAction();

	private String word;

	private AddWordAction() {
		super(null);
	}

	public void setWord(String word) {
		this.word = word;
	}

	public void actionPerformed(ActionEvent event) {
		logExecution();
		if (word == null) {
			return;
		}
		SpellCheckManager.getInstance().addUserWord(word);
		TextViewlet viewlet = getTextTarget();
		if (viewlet != null) {
			viewlet.refreshLinks2();
		}
	}
}
