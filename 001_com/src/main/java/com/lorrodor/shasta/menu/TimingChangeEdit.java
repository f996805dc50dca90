/*
 * An undoable edit that switches arrow display on a list of ConnectorTools: undo turns arrows on
 * and redo turns them off. Each change notifies the DocumentManager for every element and then
 * selects the stored source again.
 */
package com.lorrodor.shasta.menu;

import java.util.LinkedList;
import java.util.List;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import com.lorrodor.shasta.action.ActionUndoableEdit;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.session.SelectionModel;
import com.lorrodor.shasta.view.ConnectorTool;

final class TimingChangeEdit extends ActionUndoableEdit {
  private Object source;
  private List<ConnectorTool> elements;

  /**
   * The list reference is kept as given, so later changes to that list affect what undo and redo
   * touch.
   */
  public TimingChangeEdit(BaseAction action, Object source, LinkedList<ConnectorTool> elements) {
    super(action);
    this.source= source;
    this.elements= elements;
  }// constructor

  @Override
  public void undo() throws CannotUndoException {
    // The superclass call runs first, so its checks happen before any element changes.
    super.undo();
    applyState(true);
  }// undo

  @Override
  public void redo() throws CannotRedoException {
    super.redo();
    applyState(false);
  }// redo

  protected void applyState(boolean transition1) {
    for (ConnectorTool elem : elements) {
      elem.setShowArrows(transition1);
      DocumentManager.getInstance().notifyUpdated(elem);
    }
    // The selection is set with this edit passed as the first argument to SelectionModel.select.
    SelectionModel.getInstance().select(this, source);
  }
}
