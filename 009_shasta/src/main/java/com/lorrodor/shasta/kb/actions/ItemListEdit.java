/*
 * An undoable edit that resets the enabled flag of a group of pages. Undo replays the undoItems
 * list and redo replays the redoItems list. Each entry is a PageSetting pairing a page with the
 * flag to set.
 */
package com.lorrodor.shasta.kb.actions;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.app.ChangeNotifier;
import com.lorrodor.shasta.action.ActionUndoableEdit;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.diagram.PageNode;

import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class ItemListEdit extends ActionUndoableEdit {
  private LinkedList undoItems;
  private LinkedList redoItems;
  
  public ItemListEdit(BaseAction owner, LinkedList undoItems, LinkedList redoItems) {
    super(owner);
    this.undoItems = undoItems;
    this.redoItems = redoItems;
  }
  
  @Override
  public void undo() throws CannotUndoException {
    // Called first, so if it throws, no page is changed.
    super.undo();
    
    this.applyItems(undoItems);
  }
  
  @Override
  public void redo() throws CannotRedoException {
    super.redo();

    this.applyItems(redoItems);
  }
  
  protected void applyItems(LinkedList items) {
    // Entries are applied in list order, and each page is set again as the selection and announced
    // as updated. An empty list changes nothing, and an entry that is not a PageSetting fails the
    // cast.
    for (Iterator e = items.iterator(); e.hasNext(); ) {
      PageSetting myItem = (PageSetting) e.next();
      
      PageNode myPage = myItem.getPage();
      myPage.setEnabled(myItem.getSetting());

      ChangeNotifier.getInstance().setValue(this, myPage);
      DocumentManager.getInstance().notifyUpdated(myPage);
      
      if (LoggerFactory.stopFlag != 0) {
        return;
      }
    }
  }
  
}
