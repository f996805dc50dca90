/*
 * Undoable edit holding a before list and an after list of page states; undo reapplies the before
 * list and redo the after list. applyStates works through one page at a time: it attaches the
 * recorded state box to the page, passes the page to EventDispatcher.setValue and notifies
 * DocumentManager.
 */
package com.lorrodor.shasta.action4;

import java.util.LinkedList;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import com.lorrodor.shasta.action.ActionUndoableEdit;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.EventDispatcher;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.view.Page;

class ReplaceListEdit
  extends ActionUndoableEdit
{
  private LinkedList<PageState> fromStates;
  private LinkedList<PageState> toStates;
  
  public ReplaceListEdit(BaseAction action, LinkedList<PageState> from, LinkedList<PageState> to)
  {
    super(action);
    // Both lists are kept by reference, so later changes the caller makes to them alter what undo
    // and redo apply.
    this.fromStates = from;
    this.toStates = to;
  }
  
  @Override
  public void undo()
    throws CannotUndoException
  {
    super.undo();
    applyStates(this.fromStates);
  }
  
  @Override
  public void redo()
    throws CannotRedoException
  {
    super.redo();
    applyStates(this.toStates);
  }
  
  protected void applyStates(LinkedList<PageState> states)
  {
    boolean flag = AlignmentBase.globalFlag;
    // An empty list changes nothing and sends no notifications.
    for (PageState s : states)
    {
      Page page = s.getPage();
      page.attachBox(s.getState());
      EventDispatcher.getInstance().setValue(this, page);
      DocumentManager.getInstance().notifyUpdated(page);
      if (flag) {
        break;
      }
    }
  }
}
