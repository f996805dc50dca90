package com.lorrodor.shasta.action2;

import com.lorrodor.shasta.undo.UndoHistory;

import javax.swing.undo.AbstractUndoableEdit;

/**
 * Undoable edit recorded for an action, placed on the undo history by
 * <code>postEdit</code>.
 * 
 */
public class ActionUndoableEdit extends AbstractUndoableEdit {
	private static final long serialVersionUID = 444697931326127524L;
	protected BaseAction action;
	public static boolean testMode;

	/**
	 * Creates new object, recording which activity ran.
	 * @param theAction what just ran
	 */
	public ActionUndoableEdit(BaseAction theAction) {
		action = theAction;
	}

	/**
	 * Returns presentation name for this command.
	 * @return string
	 */
	@Override
	public String getPresentationName() {
		return action.getName3();
	}

	/**
	 * Adds this edit to queue.
	 */
	public void postEdit() {
		UndoHistory.getInstance().addEdit(this);
	}

	/**
	 * Returns activity that generated this edit. 
	 * @return what actually was run
	 */
	public BaseAction getAction() {
		return action;
	}
}
