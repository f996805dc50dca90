/*
 * Base for actions that change each movable node in the current selection within a single edit.
 * actionPerformed stops early when the action is not applicable, when there is no first page, or
 * when a page itself is selected. Otherwise it brackets the per-item changes between beginEdit and
 * endEdit and notifies listeners once.
 */
package com.lorrodor.shasta.action3;

import com.lorrodor.shasta.util.SelectionResolver;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.diagram.Page;
import com.lorrodor.shasta.document.DocumentController;
import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.LinkedList;

public abstract class SelectionAction extends BaseAction 
{
  public static final String label4
    = QResourceManager.getInstance().getString("");
  
	public SelectionAction(String label,
                         String description) 
  {
    super(label, description);
  }
  	
  /**
   * Called once for each selected node whose isMovable is true, between beginEdit and endEdit.
   */
  protected abstract void applyToItem(Node item);

  @Override
	@SuppressWarnings("unchecked")
  public void actionPerformed(ActionEvent e) 
  {
    logExecution();
    
    // isApplicable is checked again here because actionPerformed can be reached while the action
    // is disabled.
    if (isApplicable() == false)
    {
      return;
    }
    
  	Page page = SelectionResolver.getFirstPage();
    if (page == null)
    {
      return;
    }
    
		// If any selected item is a Page, the whole action is skipped; nothing is changed, not
		// even the movable nodes.
		boolean selectionHasPage = false;
		
    LinkedList selection
      = SelectionManager.getInstance().getItems();
    Iterator iter = selection.iterator();
    while (iter.hasNext())
    {
  		Node item = (Node) iter.next();
  		if (item instanceof Page) 
      {
  			selectionHasPage = true;
        break;
  		}
    }
		if (selectionHasPage)
    {
      return;
    }
		
		// beginEdit comes only after every early return, so every edit that is opened is closed by
		// endEdit below.
		beginEdit();
    iter = selection.iterator();
    while (iter.hasNext())
    {
  		Node item = (Node) iter.next();
      // Nodes that cannot be moved are skipped, so a mixed selection changes only its movable
      // members.
      if (item.isMovable())
      {
        applyToItem(item);
      }
    }

		// Notifications come before endEdit, so listeners see the changed state while the edit is
		// still open.
		SelectionManager.getInstance().notifyChange(this);
		DocumentController.getInstance().notifyChangedWith(page);
    
		endEdit();
	}

	@Override
	public boolean isApplicable() 
	{
		boolean hasSelectedItem = false;
		
		// Gives false when editing is off, or when there are no current settings and the selection
		// is empty.
		if ((isEditingEnabled() == false)
    ||  ((getCurrentSettings() == null)
         && SelectionManager.getInstance().isEmpty()))
		{
			return false;	
		}
        
    // Needs at least one selected Node that is movable; non-Node entries and fixed nodes are
    // ignored.
    for (Object obj: SelectionManager.getInstance().getItems())
    {
  		if (obj instanceof Node)
  		{
        Node item = (Node) obj;
        if (item.isMovable())
        {
    		  hasSelectedItem = true;
          break;
        }
  		}
    }
		    
		return hasSelectedItem;
	}
}
