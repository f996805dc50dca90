/*
 * Undo entry that replays one of two command lists: undo runs undoCommands and redo runs
 * redoCommands, each in list order. Afterwards it notifies SelectionManager of a change and tells
 * DocumentManager that the document's pages were updated, so views pick up the replayed state.
 */
package com.lorrodor.shasta.action.edit;

import java.util.ArrayList;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import com.lorrodor.shasta.action.ActionUndoableEdit;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.document.DocumentManager;

class UndoableCommandEdit extends ActionUndoableEdit {
	private PageDocument presentation;
	private ArrayList<Command> undoCommands;
	private ArrayList<Command> redoCommands;
	public UndoableCommandEdit(BaseAction action, PageDocument presentation, ArrayList<Command> undoCommands, ArrayList<Command> redoCommands) {
		super(action);
		this.presentation = presentation;
		this.undoCommands = undoCommands;
		this.redoCommands = redoCommands;
	}
	@Override
	public void undo() throws CannotUndoException {
		boolean halted = SlideShowAction.halted;
		// The superclass call comes first, so if it throws, no command has run.
		super.undo();
		for (Command command : undoCommands) {
			command.execute();
			if (halted) return;
			if (halted)
				break;
		}
		SelectionManager.getInstance().notifyChange(this);
		DocumentManager.getInstance().notifyUpdated(presentation.getPages());
	}
	@Override
	public void redo() throws CannotRedoException {
		boolean halted = SlideShowAction.halted;
		super.redo();
		for (Command command : redoCommands) {
			command.execute();
			if (halted) return;
			if (halted)
				break;
		}
		SelectionManager.getInstance().notifyChange(this);
		DocumentManager.getInstance().notifyUpdated(presentation.getPages());
	}
}
