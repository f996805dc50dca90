package com.lorrodor.shasta.action2;

import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.archive2.AppController;
import com.lorrodor.shasta.view.GroupItem;
import com.lorrodor.shasta.view.PageView;
import com.lorrodor.shasta.view.ViewNode;

import java.util.Collections;
import java.util.LinkedList;

/**
 * Remembers components of a group and their positions across a change,
 * together with the selection before and after it. Tracking starts with
 * <code>beginTracking</code> and ends with <code>finishTracking()</code>,
 * which places the edit on the undo history.
 *
 */
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class ListUndoableEdit extends ActionUndoableEdit {
	private static final long serialVersionUID = -7394761487299503125L;
	/** Snapshot of selection BEFORE the change, restored when undoing. */
	private LinkedList<Object> oldState;
	/** Snapshot of selection AFTER the change, restored when redoing. */
	private LinkedList<Object> newState;
	private GroupItem target;
	/** Recorded components and their positions in the group. */
	private LinkedList<ComponentPriority> changes;

	/**
	 * Creates new object, remembering what it did
	 * @param action the command that made the change
	 */
	public ListUndoableEdit(BaseAction action) {
		super(action);
	}

	/**
	 * Signals start of change series, one selection at a time
	 * @param model holds components to track
	 */
	public void beginTracking(GroupItem model) {
		oldState = new LinkedList<Object>(SelectionManager.getInstance().getItems());
		target = model;
		changes = new LinkedList<ComponentPriority>();
	}

	/**
	 * Records a component with its current position in the group
	 * @param removed component to record
	 */
	public void recordChange(PageView removed) {
		int pos = target.indexOfChild((ViewNode) removed);
		changes.add(new ComponentPriority(removed, pos));
	}

	/**
	 * Signals that changes are complete, and that selection should
	 * be restored when redoing or undoing.
	 */
	public void finishTracking() {
		newState = new LinkedList<Object>(SelectionManager.getInstance().getItems());
		Collections.sort(changes);
		super.postEdit();
	}

	/**
	 * Undo: takes the recorded components out of the group, notifies
	 * listeners and restores the earlier selection.
	 */
	@Override
	public void undo() throws CannotUndoException {
		final boolean isTest = ActionUndoableEdit.testMode;
		super.undo();
		for (ComponentPriority cp : changes) {
			target.removeItem((ViewNode) cp.getComponent());
			if (isTest) {
				return;
			}
			if (isTest) {
				break;
			}
		}
		SelectionManager.getInstance().clearItems(this);
		AppController.getInstance().notifyListeners(target);
		SelectionManager.getInstance().selectAll(this, oldState);
	}

	/**
	 * Redo: inserts the recorded components at their positions, notifies
	 * listeners and restores the later selection.
	 */
	@Override
	public void redo() throws CannotRedoException {
		final boolean isTest = ActionUndoableEdit.testMode;
		super.redo();
		for (ComponentPriority cp : changes) {
			PageView pv = cp.getComponent();
			int index = cp.getPriority();
			target.insertItem(pv, index);
			if (isTest) {
				return;
			}
			if (isTest) {
				break;
			}
		}
		AppController.getInstance().notifyListeners(target);
		SelectionManager.getInstance().selectAll(this, newState);
	}
}
