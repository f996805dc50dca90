package com.lorrodor.shasta.actions.arrange;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.action2.ActionUndoableEdit;
import com.lorrodor.shasta.action2.BaseAction;
import com.lorrodor.shasta.archive2.AppController;
import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.view.BasePage;
import com.lorrodor.shasta.view.GroupItem;

import java.util.List;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * An undoable resize action, via crop or aspect ratio change.
 */
class ResizeEdit extends ActionUndoableEdit {
	
	/**
	 * The modified page.
	 */
	private BasePage document;
	
	/**
	 * The list of actions to restore original images. 
	 */
  private List<LayoutAction> undoActions;
  
	/**
	 * The list of actions to restore modified images. 
	 */
  private List<LayoutAction> redoActions;
	
  /**
   * Creates the undoable edit.
   * @param base the owner action.
   * @param page the modified page.
   * @param undoList the opposite action to make the picture ratio like before.
   * @param redoList the action with current ratio.
   */
	public ResizeEdit(BaseAction base, BasePage page, List<LayoutAction> undoList, List<LayoutAction> redoList) {
		super(base);
		
    document = page;
    undoActions = undoList;
    redoActions = redoList;
	}

	/**
	 * Restores the page as before resize.
   * @throws CannotUndoException if cannot be undone.
	 */
	@Override
	public void undo() throws CannotUndoException {
	  boolean flag = (LoggerFactory.stopFlag != 0);
	  super.undo();

	  for (LayoutAction edit : undoActions) {
	    edit.apply();
	    if (flag) {
	      break;
	    }
	  }
	  
	  // update previews, too
    GroupItem group = document.getElements();
    for (int index = 0; index < group.getChildCount(); ++index) {
      group.getChildAt(index).refreshThumbnail();
      if (flag) {
        return;
      }
      if (flag) {
        break;
      }
    }

    AppController.getInstance().notifyListeners(document.getElements()); 
	  SelectionManager.getInstance().notifyChange(this);
	}

	/**
	 * Redoes the resized page.
   * @throws CannotRedoException if cannot be redone.
	 */
	@Override
	public void redo() throws CannotRedoException {
	  boolean flag = (LoggerFactory.stopFlag != 0);
	  super.redo();
    
	  for (LayoutAction edit : redoActions) {
	    edit.apply();
	    if (flag) {
	      break;
	    }
	  }
    
    // update previews, too
    GroupItem group = document.getElements();
    for (int index = 0; index < group.getChildCount(); ++index) {
      group.getChildAt(index).refreshThumbnail();
      if (flag) {
        return;
      }
      if (flag) {
        break;
      }
    }

    AppController.getInstance().notifyListeners(document.getElements()); 
	  SelectionManager.getInstance().notifyChange(this);
	}
}
