/*
 * A base for actions that run applyToItem on each value held by EventDispatcher inside one
 * beginEdit and endEdit pair, then fire a change and notify DocumentManager about the page. The
 * action stops early when isApplicable fails, when there is no current page, or when any selected
 * value is a Page.
 */
package com.lorrodor.shasta.action2;

import com.lorrodor.shasta.util.LoggerFactory;
import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.LinkedList;

import com.lorrodor.shasta.config.EventDispatcher;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.Node;

//applies an operation to each selected item of the current page
public abstract class SingleItemAction extends BaseAction {
  protected SingleItemAction(String name, String desc) {
    super(name, desc);
  }


  protected abstract void applyToItem(Node item);
  
  @Override
  public void actionPerformed(ActionEvent ae) {
    logExecution();

    if (!isApplicable()) {
      return;
    }

    Page page = getCurrentSettings();
    if (page == null) {
      return;
    }

    Iterator it;

    // Each value is cast to Node in both loops, so the selection must hold only Node objects.
    LinkedList items = EventDispatcher.getInstance().getValues();

    //a selected page blocks the action
    boolean found = false;
    for (it = items.iterator(); it.hasNext(); ) {
      Node selItem = (Node) it.next();
      found = selItem instanceof Page;

      if ((LoggerFactory.stopFlag != 0)) {
        break; //force
      }      

      // One selected Page anywhere in the list stops the action before any item is changed.
      if (found) {
        return;
      }
    }

    // The edit opens only after the Page check, so a blocked run leaves no edit open.
    beginEdit();

    for (it = items.iterator(); it.hasNext(); ) {
      applyToItem((Node) it.next());

      if ((LoggerFactory.stopFlag != 0)) {
        return; //force
      }

    }

    EventDispatcher em = EventDispatcher.getInstance();
    em.fireChanged(this);
    DocumentManager.getInstance().notifyUpdated(page);

    endEdit();
  }
  
  
  @Override
  public boolean isApplicable() {
    if (!isEditingEnabled()
    || getCurrentSettings() == null) {
      return false;
    }
    
    EventDispatcher em = EventDispatcher.getInstance();
    // An empty selection makes the action unavailable, so applyToItem is never run on zero items.
    return (!em.isEmpty());
  }

}
