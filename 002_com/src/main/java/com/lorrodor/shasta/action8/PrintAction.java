/*
 * Shows a cached TabbedPrintDialog for the LabelButton that EventDispatcher holds as its current
 * value. Each run adds the button to the dialog with addItem and shows it modally. On confirm,
 * onDialogResult looks up the selection again, removes the button from the dialog inside an edit,
 * checks the project tree and notifies that the page was updated.
 */
package com.lorrodor.shasta.action8;

import com.lorrodor.shasta.app.EventDispatcher;
import com.lorrodor.shasta.view.ProjectManager;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.dialog2.ActionTarget;
import com.lorrodor.shasta.view.LabelButton;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.ui3.TabbedPrintDialog;
import com.lorrodor.shasta.main.QViewletBuilderApp;

import java.awt.event.ActionEvent;

/**
 * Opens the print dialog for the selected label button.
 */
public class PrintAction extends BaseTargetAction implements ActionTarget {

    public static PrintAction instance = new PrintAction();
	
	/**
	 * Created once with this action as listener, so the same dialog object lasts across runs.
	 */
	private TabbedPrintDialog dialog;
		
    // -- action	
    
	/** 
	 * Implementation of action interface.
	 */
    @Override
	public void actionPerformed(ActionEvent arg) {
    	logExecution();
        
    	LabelButton button = findSelectedLabel();
    	if (button == null) {
    		return;
    	}
    	
        if (dialog == null) {    		
    		dialog = new TabbedPrintDialog(QViewletBuilderApp.getInstance().getFrame());
    		dialog.setListener(this);
    	}

        // addItem is called on every run, including runs the user later cancels.
        dialog.addItem(button);
    	
		if (dialog.showModal() == false) {
			// A cancel returns here, before onDialogResult, so no removeItem call follows.
			return;
		}
    	
        onDialogResult(dialog);
    }    	    
    
    /**
     * Applies the dialog values to the selected label button.
     */
    @Override
    public void onDialogResult(Object result) {
    	
    	LabelButton button = findSelectedLabel();
    	if (button == null) {
    		return;
    	}
    	
    	// The page is read before the edit begins and is used for the update notice, while
    	// checkTree asks getCurrentSettings again.
    	Page page = getCurrentSettings();
    	
    	beginEdit();
        dialog.removeItem(button);
        
    	ProjectManager.getInstance().checkTree(getCurrentSettings());
    	
    	DocumentManager.getInstance().notifyUpdated(page);
        
        endEdit();    	
    }        

    // -- find selection 

    /**
     * Locate a single active button if there is one.
     */
	public LabelButton findSelectedLabel() {
    	Object object = EventDispatcher.getInstance().getValue();

    	// A null or non-button value fails the test and yields null.
    	if ((object instanceof LabelButton)) {
        	LabelButton button = (LabelButton) object;
    		return button;
    	}
    	
    	return null;
	}

}
