package com.lorrodor.shasta.actions.arrange;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.action.ActionUndoableEdit;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.ItemGroup;
import com.lorrodor.shasta.view.Page;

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
	private Document2 document;
	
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
	public ResizeEdit(BaseAction base, Document2 page, List<LayoutAction> undoList, List<LayoutAction> redoList) {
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
    ItemGroup group = document.getItems3();
    for (int index = 0; index < group.getChildCount(); ++index) {
      ((Page) group.getChildAt(index)).refreshPreview();
      if (flag) {
        return;
      }
      if (flag) {
        break;
      }
    }

    DocumentManager.getInstance().notifyUpdated(document.getItems3()); 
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
    ItemGroup group = document.getItems3();
    for (int index = 0; index < group.getChildCount(); ++index) {
      ((Page) group.getChildAt(index)).refreshPreview();
      if (flag) {
        return;
      }
      if (flag) {
        break;
      }
    }

    DocumentManager.getInstance().notifyUpdated(document.getItems3()); 
	  SelectionManager.getInstance().notifyChange(this);
	}
}
