/*
 * Redoes the latest undone edit in the shared UndoHistory when one exists, then refreshes this
 * action and the undo action so their enabled state and names follow the history. The constructor
 * is private, so the static instance is the only object.
 */
package com.lorrodor.shasta.action4;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.action2.UndoAction;
import com.lorrodor.shasta.undo.UndoHistory;

import java.awt.event.ActionEvent;

public class RedoAction extends BaseAction {

	@Override
	public void actionPerformed(ActionEvent e) {
		logExecution();

		// Perform a redo.
		if (UndoHistory.getInstance().canRedo()) {
			UndoHistory.getInstance().redo();
		}
		
		// Update the state of this action.
		updateState();
		
		// Let others know the action was performed.
		UndoAction.instance.updateState();
	}

	private RedoAction() {
		super(labels[2], labels[3]);
		setSmallIconFromPath(labels[1]);
		setDisabledIconFromPath(labels[0]);
	}
	
	/**
	 * Initialised before instance in textual order, which the constructor relies on.
	 */
	private static final String[] labels = { 
		decode(""),
		decode(""),
		decode(""),
		decode(""),
	};

	public static RedoAction instance = new RedoAction();

	@Override
	public void updateState() {
		super.updateState();
		// Set after the base refresh, replacing the constructor's label with the history's redo
		// name.
		setName(UndoHistory.getInstance().getRedoPresentationName());
	}
	
	@Override
	public boolean isApplicable() {
		return UndoHistory.getInstance().canRedo();
	}
	
	// Decodes an encoded label.
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
				case 0:
					mask = 125;
					break;
				case 1:
					mask = 43;
					break;
				case 2:
					mask = 58;
					break;
				case 3:
					mask = 123;
					break;
				default:
					mask = 12;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}
}
