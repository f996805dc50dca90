/*
 * Undo record that keeps whole-page snapshots. attach serializes the page's state before a change,
 * and commit serializes it again afterwards. undo and redo rebuild the page from the matching
 * snapshot and then delegate to the list-based superclass. attach has to run before commit, or no
 * redo snapshot is taken and redo does only the superclass work. Serialization failures are
 * rethrown as WrappedException.
 */
package com.lorrodor.shasta.actions;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.action.ListUndoableEdit;
import com.lorrodor.shasta.archive2.DocumentNode;
import com.lorrodor.shasta.exception.WrappedException;
import com.lorrodor.shasta.view.Page;

class SnapshotUndoableEdit extends ListUndoableEdit
{
  private Page target2;
  private DocumentNode undoSnapshot;
  private DocumentNode redoSnapshot;

  public SnapshotUndoableEdit(BaseAction owner)
  {
    super(owner);
  }

  public void attach(Page target)
  {
    target2 = target;
    undoSnapshot = new DocumentNode();
    try
    {
      undoSnapshot.writeDocument(target);
    }
    catch (Exception e)
    {
      throw new WrappedException(e);
    }
  }

  @Override
  public void commit()
  {
    if (target2 != null)
    {
      redoSnapshot = new DocumentNode();
      try
      {
        redoSnapshot.writeDocument(target2);
      }
      catch (Exception e)
      {
        throw new WrappedException(e);
      }
    }
    super.commit();
  }

  @Override
  public void undo() throws CannotUndoException
  {
    if (undoSnapshot != null)
    {
      // Existing children are removed first, so the snapshot replaces the page's content instead
      // of being added to it.
      target2.clearChildren();

      try
      {
        undoSnapshot.readInto(target2.getDocumentNode(), target2);
      }
      catch (Exception e)
      {
        throw new WrappedException(e);
      }

      target2.refreshPreview();
    }

    super.undo();
  }

  @Override
  public void redo() throws CannotRedoException
  {
    if (redoSnapshot != null)
    {
      target2.clearChildren();

      try
      {
        redoSnapshot.readInto(target2.getDocumentNode(), target2);
      }
      catch (Exception e)
      {
        throw new WrappedException(e);
      }

      target2.refreshPreview();
    }

    super.redo();
  }
}
