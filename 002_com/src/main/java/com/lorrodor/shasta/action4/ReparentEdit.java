/*
 * Undoable edit that swaps two recorded groups of pages inside one ItemGroup. Callers record pages
 * with setAddedItems and then setRemovedItems, pairing each page with its current child index.
 * undo removes the pages held in the removed list and reinserts the added ones at their recorded
 * indices; redo does the same with the lists swapped. Both finish by notifying DocumentManager
 * that the group changed.
 */
package com.lorrodor.shasta.action4;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import com.lorrodor.shasta.action.ActionUndoableEdit;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.ItemGroup;
import com.lorrodor.shasta.view.Page;

public class ReparentEdit
  extends ActionUndoableEdit
{
  final PasteAction2 owner;
  private List<IndexedPage> addedItems;
  private List<IndexedPage> removedItems;
  private ItemGroup diagram;
  
  public ReparentEdit(PasteAction2 pasteAction, BaseAction action, ItemGroup diag)
  {
    super(action);
    this.owner = pasteAction;
    
    this.diagram = diag;
  }
  
  public void setAddedItems(List<Page> items)
  {
    // Indices are read from the group at call time, so this must run while the pages sit at the
    // positions that undo is meant to restore.
    boolean flag = AlignmentBase.globalFlag;
    this.addedItems = new ArrayList();
    Iterator<Page> it = items.iterator();
    while (it.hasNext())
    {
      Page cn = it.next();
      this.addedItems.add(new IndexedPage(this, cn, this.diagram.indexOfChild(cn)));
      if (flag) {
        break;
      }
    }
  }
  
  public void setRemovedItems(List<Page> items)
  {
    boolean flag = AlignmentBase.globalFlag;
    this.removedItems = new ArrayList();
    Iterator<Page> it = items.iterator();
    while (it.hasNext())
    {
      Page cn = it.next();
      this.removedItems.add(new IndexedPage(this, cn, this.diagram.indexOfChild(cn)));
      if (flag) {
        return;
      }
      if (flag) {
        break;
      }
    }
    // Posting the edit here makes this the last recording step, so setAddedItems must be called
    // earlier; undo and redo iterate addedItems without a null check.
    super.postEdit();
  }
  
  @Override
  public void undo()
    throws CannotUndoException
  {
    boolean flag = AlignmentBase.globalFlag;
    super.undo();
    // One iterator is shared; it moves on to the second list only once the first is exhausted.
    Iterator ite = this.removedItems.iterator();
    for (;;)
    {
      if (!ite.hasNext())
      {
        ite = this.addedItems.iterator();
        break;
      }
      IndexedPage entry = (IndexedPage)ite.next();
      this.diagram.removeChild((Node)entry.getPage());
      if (flag) {
        break;
      }
    }
    // Pages are inserted in list order, so each recorded index applies to the group as already
    // changed by the earlier insertions.
    while (ite.hasNext())
    {
      IndexedPage entry = (IndexedPage)ite.next();
      this.diagram.insertChild(entry.getPage(), entry.getPosition());
      if (flag) {
        return;
      }
      if (flag) {
        break;
      }
    }
    DocumentManager.getInstance().notifyUpdated(this.diagram);
  }
  
  @Override
  public void redo()
    throws CannotRedoException
  {
    boolean flag = AlignmentBase.globalFlag;
    super.redo();
    // One iterator is shared; it moves on to the second list only once the first is exhausted.
    Iterator ite = this.addedItems.iterator();
    for (;;)
    {
      if (!ite.hasNext())
      {
        ite = this.removedItems.iterator();
        break;
      }
      IndexedPage entry = (IndexedPage)ite.next();
      this.diagram.removeChild((Node)entry.getPage());
      if (flag) {
        break;
      }
    }
    while (ite.hasNext())
    {
      IndexedPage entry = (IndexedPage)ite.next();
      // Mirrors undo: the removed list's pages go back at their recorded indices, one after
      // another.
      this.diagram.insertChild(entry.getPage(), entry.getPosition());
      if (flag) {
        return;
      }
      if (flag) {
        break;
      }
    }
    DocumentManager.getInstance().notifyUpdated(this.diagram);
  }
}
