/*
 * Undoable edit tied to a BaseAction: its presentation name is the action's name, and postEdit
 * registers it with the shared UndoHistory, whose undo and redo calls reach the subclasses below.
 */
package com.lorrodor.shasta.action;

import com.lorrodor.shasta.undo.UndoHistory;

import javax.swing.undo.AbstractUndoableEdit;

public class ActionUndoableEdit extends AbstractUndoableEdit {

  protected BaseAction action;
  public static int debugFlag;

  public ActionUndoableEdit(BaseAction action) {
    this.action = action;
  }

  @Override
  public String getPresentationName() {
    String result = action.getName4();
    return result;
  }

  public void postEdit() {
    UndoHistory.getInstance().addEdit(this);
  }

  public BaseAction getAction() {
    return action;
  }
}
