/*
 * An undoable edit that captures a node as an XmlDocumentNode twice, once at construction and once
 * at commit, and registers itself only when the two differ. Undo and redo reset the node, rebuild
 * it from the matching snapshot, broadcast it through StateBroadcaster and make it the current
 * document.
 */
package com.lorrodor.shasta.action;

import com.lorrodor.shasta.app.StateBroadcaster;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.document.XmlDocumentNode;
import com.lorrodor.shasta.exception.WrappedException;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class StateUndoableEdit extends ActionUndoableEdit {

  private Node document;

  private XmlDocumentNode stateBefore;

  private XmlDocumentNode stateAfter;

  public StateUndoableEdit(BaseAction action, Node document) {
    super(action);

    this.document = document;

    stateBefore = new XmlDocumentNode();
    try {
      // Any exception is rethrown as a WrappedException, which must be unchecked because the
      // constructor declares no throws clause.
      stateBefore.getProperty(this.document);
    } catch (Exception e) {
      throw new WrappedException(e);
    }
  }

  @Override
  public void commit() {
    stateAfter = new XmlDocumentNode();
    try {
      stateAfter.getProperty(this.document);
    } catch (Exception e) {
      throw new WrappedException(e);
    }
    // Equal snapshots mean the commit creates no undo entry.
    if (!stateBefore.equals(stateAfter)) {
      super.commit();
    }
  }

  public void undo() throws CannotUndoException {
    super.undo();
    applyState(stateBefore);
  }

  public void redo() throws CannotRedoException {
    super.redo();
    applyState(stateAfter);
  }

  protected void applyState(Object state) {
    boolean reentrant = BaseAction.toggled;

    XmlDocumentNode documentState = (XmlDocumentNode) state;

    // The node is reset before the snapshot is deserialized back into it within its own context.
    document.reset();

    try {
      documentState.deserializeInto(document.getContext(), document);
    } catch (Exception e) {
      throw new WrappedException(e);
    }

    StateBroadcaster.getInstance().setValue(this, document);

    DocumentManager.getInstance().setDocument(document);

    // When Node.flag is set, BaseAction.toggled becomes the negation of the value read on entry.
    if (Node.flag) {
      BaseAction.toggled = !reentrant;
    }
  }
}
