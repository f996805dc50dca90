/*
 * An undoable edit for nodes added to a container. beginRecording copies the current selection and
 * must run before recordChange, which stores each node with its index; endRecording copies the
 * selection after the change, sorts the entries and posts the edit. Undo removes the recorded
 * nodes and restores the earlier selection. Redo re-inserts them at their recorded indices and
 * restores the later selection. Both undo and redo notify DocumentManager that the container was
 * updated.
 */
package com.lorrodor.shasta.action;

import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.diagram.ItemContainer;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.diagram.Page;
import com.lorrodor.shasta.action2.UndoEntry;
import com.lorrodor.shasta.document.DocumentManager;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class SelectionUndoableEdit extends ActionUndoableEdit {

  private LinkedList beforeSelection;

  private LinkedList afterSelection;

  private ItemContainer view;

  private LinkedList edits;

  public SelectionUndoableEdit(BaseAction action) {
    super(action);
  }

  public void beginRecording(ItemContainer selectedNodes) {
    beforeSelection = new LinkedList(SelectionManager.getInstance().getItems());
    view = selectedNodes;
    edits = new LinkedList();
  }

  public void recordChange(Page node) {
    // The index is taken at recording time, so redo puts the node back at the position it had
    // then.
    int index = view.indexOf(node);
    edits.add(new UndoEntry(node, index));
  }

  public void endRecording() {
    afterSelection = new LinkedList(SelectionManager.getInstance().getItems());
    // The entries must be Comparable; their sort order decides the order in which redo inserts
    // them.
    Collections.sort(edits);
    super.postEdit();
  }

  public void undo() throws CannotUndoException {
    // When the flag read here is true, only the first entry is removed and the selection restore
    // and update notification are skipped; redo does the same.
    boolean reentrant = BaseAction.toggled;

    super.undo();

    for (Iterator it = edits.iterator(); it.hasNext();) {
      UndoEntry change = (UndoEntry) it.next();
      view.removeChild((Node) change.getItem());
      if (reentrant)
        return;
    }

    SelectionManager.getInstance().selectAll(this,
        beforeSelection);

    DocumentManager.getInstance().notifyUpdated(view);
  }

  public void redo() throws CannotRedoException {
    boolean reentrant = BaseAction.toggled;

    super.redo();

    for (Iterator it = edits.iterator(); it.hasNext();) {
      UndoEntry change = (UndoEntry) it.next();
      Page node = change.getItem();
      int index = change.getIndex();

      view.insertChild(node, index);
      if (reentrant)
        return;
    }

    SelectionManager.getInstance().selectAll(this, afterSelection);

    DocumentManager.getInstance().notifyUpdated(view);
  }
}
