/*
 * Undoable edit that records nodes taken out of an ItemGroup together with their child indices and
 * the link data tied to them, so that all of it can be put back. The constructor captures each
 * item's index, so the edit must be built while the items are still children. setRemovedLinks,
 * setAddedLinks and setAffected must all be called before undo, which iterates their lists without
 * null checks. undo restores children, commands, list children and track links in that order, then
 * selects the restored nodes; redo removes the nodes again and selects the group.
 */
package com.lorrodor.shasta.action4;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import com.lorrodor.shasta.action.ActionUndoableEdit;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.layout.LayoutItem;
import com.lorrodor.shasta.app.EventDispatcher;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.ItemGroup;

class SnapshotEdit
  extends ActionUndoableEdit
{
  private List<IndexedItem> entries;
  private List<ItemPosition> removedLinks;
  private List<ListPosition> addedLinks;
  private ItemGroup diagram;
  private List<LayoutItem> affected;
  
  public SnapshotEdit(BaseAction action, ItemGroup diag, Collection items)
  {
    super(action);
    boolean flag = AlignmentBase.globalFlag;
    
    this.diagram = diag;
    this.entries = new LinkedList();
    
    Iterator<Node> ite = items.iterator();
    while (ite.hasNext())
    {
      Node item = ite.next();
      int index = this.diagram.indexOfChild(item);
      this.entries.add(new IndexedItem(index, item));
      if (flag) {
        break;
      }
    }
  }
  
  public void setRemovedLinks(List<ItemPosition> link_list)
  {
    // Copied into a new list, so later changes to the caller's list leave what undo restores
    // unchanged.
    this.removedLinks = new LinkedList(link_list);
  }
  
  public void setAddedLinks(List<ListPosition> link_list)
  {
    this.addedLinks = new LinkedList(link_list);
  }
  
  public void setAffected(List<LayoutItem> itemList)
  {
    this.affected = new LinkedList(itemList);
  }
  
  @Override
  public void undo()
    throws CannotUndoException
  {
    boolean flag = AlignmentBase.globalFlag;
    LinkedList<Node> selection = new LinkedList();
    // One iterator is shared; it moves on to the next list only once the current one is exhausted.
    Iterator ite = this.entries.iterator();
    for (;;)
    {
      if (!ite.hasNext())
      {
        ite = this.removedLinks.iterator();
        break;
      }
      IndexedItem entry = (IndexedItem)ite.next();
      
      Node node = entry.getItem();
      // Inserts follow the recorded order, so each index applies to the group as already rebuilt;
      // entries listed in ascending index order land back where they were.
      this.diagram.insertChild(node, entry.getIndex());
      selection.add(node);
      if (flag) {
        break;
      }
    }
    for (;;)
    {
      if (!ite.hasNext())
      {
        ite = this.addedLinks.iterator();
        break;
      }
      ItemPosition ipoint = (ItemPosition)ite.next();
      // Each ItemPosition is put back into its container's command list at its stored index.
      ipoint.getContainer().getCommands().add(ipoint.getIndex(), ipoint.getItem());
      if (flag) {
        break;
      }
    }
    for (;;)
    {
      if (!ite.hasNext())
      {
        ite = this.affected.iterator();
        break;
      }
      ListPosition lpoint = (ListPosition)ite.next();
      // Each ListPosition is put back into its parent list's children at its stored index.
      lpoint.getParentList().getChildren().add(lpoint.getIndex(), lpoint.getItem());
      if (flag) {
        break;
      }
    }
    while (ite.hasNext())
    {
      LayoutItem ai = (LayoutItem)ite.next();
      // Each affected LayoutItem is added back to the track returned by its getTrack.
      ai.getTrack().addLink(ai);
      if (flag) {
        return;
      }
      if (flag) {
        break;
      }
    }
    super.undo();
    
    // The nodes reinserted above become the dispatcher's values.
    EventDispatcher.getInstance().setValues(this, selection);
    DocumentManager.getInstance().notifyUpdated(this.diagram);
  }
  
  @Override
  public void redo()
    throws CannotRedoException
  {
    boolean flag = AlignmentBase.globalFlag;
    for (IndexedItem entry : this.entries)
    {
      this.diagram.removeChild(entry.getItem());
      if (flag) {
        return;
      }
      if (flag) {
        break;
      }
    }
    super.redo();
    
    // With the nodes gone, the group itself becomes the dispatcher's value.
    EventDispatcher.getInstance().setValue(this, this.diagram);
    DocumentManager.getInstance().notifyUpdated(this.diagram);
  }
}
