/*
 * Undo record that snapshots a node's whole subtree into a DocumentModel before an action and
 * again when the edit is posted. The constructor writes the old state; postEdit writes the new one
 * and registers the edit only if the node still has a parent and the two snapshots differ. Undo
 * and redo remove the node's children, read the stored snapshot back into it, select the node and
 * announce the update. Any snapshot write or read failure is rethrown as a WrappedException.
 */
package com.lorrodor.shasta.action;

import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.document.DocumentModel;
import com.lorrodor.shasta.exception.WrappedException;
import com.lorrodor.shasta.session.SelectionModel;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.view.Node;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import org.apache.log4j.Logger;

public final class PropertyUndoableEdit extends ActionUndoableEdit {

  private static final Logger LOG = LoggerFactory.getLogger(xorToString(toCharArrayXor("")));

  private Node target;
  private DocumentModel oldState;
  private DocumentModel newState;
  /**
   * Log prefixes: index 1 is written before the old snapshot and index 0 before the new one.
   */
  private static final String[] lookupKeys = { xorToString(toCharArrayXor("")),
		xorToString(toCharArrayXor("")) };

  /**
   * Same XOR helpers as in BaseAction, with their own constants.
   */
  private static char[] toCharArrayXor(String s) {
	char[] result = s.toCharArray();
	if (result.length == 1) {
		result[0] ^= 31;
	}
	return result;
}

  private static String xorToString(char[] array) {
	for (int i = 0, length = array.length; i < length; i++) {
		char c = array[i];
		switch (i % 5) {
		case 0:
			c ^= 88;
			break;
		case 1:
			c ^= 77;
			break;
		case 2:
			c ^= 100;
			break;
		case 3:
			c ^= 117;
			break;
		default:
			c ^= 31;
			break;
		}
		array[i] = c;
	}
	return new String(array).intern();
}

  public PropertyUndoableEdit(BaseAction action, Node target) {
    super(action);
    this.target = target;
    // The old state is captured at construction, so the edit must be created before the action
    // changes the node.
    oldState = new DocumentModel();

    try {
      StringBuffer b = new StringBuffer();
      b.append(lookupKeys[1]);
      b.append(this.target);
      LOG.debug(b);
      oldState.write(this.target);
    } catch (Exception e) {
      throw new WrappedException(e);
    }
  }

  @Override
  public void postEdit() {

    // A node that has lost its parent produces no edit, and newState stays null.
    if (target.getParent() == null) {
      return;
    }

    newState = new DocumentModel();
    try {
      StringBuffer b = new StringBuffer();
      b.append(lookupKeys[0]);
      b.append(this.target);
      LOG.debug(b);
      newState.write(target);
    } catch (Exception e) {
      throw new WrappedException(e);
    }
    // The snapshots are compared with DocumentModel.equals; if they are equal, the action changed
    // nothing and nothing enters the history.
    if (!oldState.equals(newState)) {
      super.postEdit();
    }
  }

  @Override
  public void undo() throws CannotUndoException {
    super.undo();
    applyState(oldState);
  }

  @Override
  public void redo() throws CannotRedoException {
    super.redo();
    applyState(newState);
  }

  /**
   * Replaces the children outright rather than merging: all children are removed, then the
   * snapshot is read back into the node through its host panel.
   */
  protected void applyState(Object obj) {
    DocumentModel state = (DocumentModel) obj;
    target.removeAllChildren();
    try {
      state.readInto(target.getHostPanel(), target);
    } catch (Exception e) {
      throw new WrappedException(e);
    }
    SelectionModel selectionModel = SelectionModel.getInstance();

    selectionModel.select(this, target);
    DocumentManager.getInstance().notifyUpdated(target);
  }
}
