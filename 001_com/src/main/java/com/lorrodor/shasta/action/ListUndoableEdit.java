/*
 * Undo record for child nodes an action added to an ItemGroup, together with the selection before
 * and after. begin must come first to capture the group and the starting selection; addChange is
 * then called once per item and commit last, which captures the final selection, sorts the changes
 * and posts the edit. Undo removes the recorded items and restores the earlier selection, while
 * redo inserts them again at their recorded positions and restores the later selection.
 */
package com.lorrodor.shasta.action;

import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.session.SelectionModel;
import com.lorrodor.shasta.view.ItemGroup;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.Page;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class ListUndoableEdit extends ActionUndoableEdit {

  private LinkedList<Object> beforeSnapshot;
  private LinkedList<Object> afterSnapshot;

  private ItemGroup document;
  private LinkedList<PrioritizedAction> changes;

  public ListUndoableEdit(BaseAction action) {
    super(action);
  }

  public void begin(ItemGroup document) {
    SelectionModel selectionModel = SelectionModel.getInstance();
    beforeSnapshot = new LinkedList<Object>(selectionModel.getSelectionList());

    this.document = document;

    changes = new LinkedList<PrioritizedAction>();
  }

  /**
   * The item's index in the group at the moment of the call is stored as the PrioritizedAction
   * priority, and redo uses it as the insert position.
   */
  public void addChange(Page item) {
    int position = document.indexOfChild((Node) item);
    changes.add(new PrioritizedAction(item, position));
  }

  public void commit() {
    SelectionModel selectionModel = SelectionModel.getInstance();
    afterSnapshot = new LinkedList<Object>(selectionModel.getSelectionList());

    // The changes are sorted by PrioritizedAction's natural ordering before posting, so undo and
    // redo walk them in that order.
    Collections.sort(changes);
    super.postEdit();
  }

  @Override
  public void undo() throws CannotUndoException {
    int bugCheck = ActionUndoableEdit.debugFlag;
    super.undo();

    for (Iterator<PrioritizedAction> ci = changes.iterator(); ci.hasNext();) {
      PrioritizedAction change = ci.next();
      document.removeChild((Node) change.getItem());
      if (bugCheck != 0) {
        return;
      }
      if (bugCheck != 0) {
		break;
      }
    }

    SelectionModel selectionModel = SelectionModel.getInstance();
    // The selection is cleared before the update is announced so removed nodes are no longer
    // selected, then the earlier selection is put back.
    selectionModel.clearSelection(this);

    DocumentManager.getInstance().notifyUpdated(document);
    selectionModel.selectAll(this, beforeSnapshot);
  }

  @Override
  public void redo() throws CannotRedoException {
    int bugCheck = ActionUndoableEdit.debugFlag;
    super.redo();

    for (Iterator<PrioritizedAction> ci = changes.iterator(); ci.hasNext();) {
      PrioritizedAction change = ci.next();

      Page item = change.getItem();
      int j;
      int position;

      j = change.getPriority();
      position = j;

      // Each item goes back at the index recorded for it when addChange ran.
      document.insertChild(item, position);
      if (bugCheck != 0) {
        return;
      }
      if (bugCheck != 0) {
		break;
      }
    }

    DocumentManager.getInstance().notifyUpdated(document);
    SelectionModel.getInstance().selectAll(this, afterSnapshot);
  }
}
