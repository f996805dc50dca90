/*
 * Action that opens a modal properties dialog on the current page and writes the dialog's values
 * back as one edit. The static block sets the label before it creates the shared instance, because
 * the constructor passes that label up. actionPerformed shows the dialog and, on confirmation,
 * applies it through onDialogResult. applyFlags sets the page's span directly with the same edit,
 * notify and select sequence. Both writers fetch the page again and do nothing when none is
 * current.
 */
package com.lorrodor.shasta.actions3;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.dialog2.ActionTarget;
import com.lorrodor.shasta.ui3.ItemPropertiesDialog2;

import java.awt.event.ActionEvent;

public class ListDialogAction extends BaseAction implements ActionTarget {
	public static ListDialogAction instance;
	
	private static final String label;
	// Decodes the action label.
	static {
	    String[] decoded = new String[1];
	    int index = 0;
	    int stageIndex = 0;
	    String[] nextStage = decoded;
	    String nextDecoded = "".toCharArray() == null ? null : new String("".toCharArray());
	    decode:
	    while (true) {
	        char[]    encChars   = nextDecoded.toCharArray();
	        for (int i=0,   len=encChars.length; i<len;    i++) {
	            encChars[i] = (char) (encChars[i] ^ switch (i%5) {
	                case 0  -> 93;
	                case 1  -> 59;
	                case 2  -> 60;
	                case 3  -> 59;
	                default -> 28;
	            });
	        }
			nextDecoded = new String(encChars).intern();
			
			switch (stageIndex) {
	        case 0 -> {
	            nextStage[index] = nextDecoded;
	            // Last stage
	            break decode;
	        }
	      }
	    }
	    label = decoded[index];
	    // Created last so that label is already assigned when the constructor reads it.
	    instance = new ListDialogAction();
	}

	protected ListDialogAction() {
		super(label);
	}

	@Override
	public void actionPerformed(ActionEvent paramActionEvent) {
		logExecution();
		Page scrollingBoard = getCurrentSettings();
		if (scrollingBoard == null)
			return;
		ItemPropertiesDialog2 xDialog = 
		      new ItemPropertiesDialog2(
		        Application.getInstance().getFrame(), true);
		xDialog.setListener(this);
		xDialog.setItem(scrollingBoard);
		// Values are applied only when showModal returns true; a cancelled dialog leaves the page
		// unchanged.
		if (xDialog.showModal())
			onDialogResult(xDialog); 
		// The dialog is disposed and then its listener cleared, so it keeps no reference to this
		// action.
		xDialog.dispose();
		xDialog.setListener(null);
	}
	
	@Override
	public void onDialogResult(Object paramObject) {
	    // Fetched again rather than passed in, so a missing page stops the call however it is
	    // reached.
	    Page scrollingBoard = getCurrentSettings();
	    if (scrollingBoard == null)
	      return; 
	    // beginEdit and endEdit bracket the change; the early return above happens before any edit
	    // is opened.
	    beginEdit();
	    ((ItemPropertiesDialog2)paramObject)
	      .updateItem(scrollingBoard);
	    DocumentManager.getInstance()
	      .notifyUpdated(scrollingBoard);
	    SelectionManager.getInstance()
	      .select(this, scrollingBoard);
	    endEdit();
	  }
	  
	  /**
	   * Sets the page's span to the given value, then notifies and reselects the page inside one
	   * edit; does nothing without a current page.
	   */
	  public void applyFlags(int paramInt) {
	    Page scrollingBoard = getCurrentSettings();
	    if (scrollingBoard == null)
	      return; 
	    beginEdit();
	    scrollingBoard.setSpan(paramInt);
	    DocumentManager.getInstance()
	      .notifyUpdated(scrollingBoard);
	    SelectionManager.getInstance()
	      .select(this, scrollingBoard);
	    endEdit();
	  }
	  
	  @Override
	  public boolean isApplicable() {
	    // Enabled only while the selection does not hold multiple items.
	    return !(SelectionManager.getInstance()).hasMultiple();
	  }
	}
