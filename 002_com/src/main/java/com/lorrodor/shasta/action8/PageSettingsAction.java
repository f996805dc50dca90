/*
 * Edits the page returned by getAppContext through a cached SettingsDialog4. The dialog is loaded
 * from the page, shown modally and, on confirm, saved back to the page inside a state edit,
 * followed by applyTo and an update event. canBeEnabled keeps the action off while several objects
 * are active.
 */
package com.lorrodor.shasta.action8;

import com.lorrodor.shasta.app.EventDispatcher;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.dialog2.ActionTarget;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.ui3.SettingsDialog4;
import com.lorrodor.shasta.main.QViewletBuilderApp;

import java.awt.event.ActionEvent;

/**
 * Open dialog for updating page properties.
 */
public class PageSettingsAction extends BaseTargetAction implements ActionTarget {

    public static PageSettingsAction instance = new PageSettingsAction();
	
	private SettingsDialog4 dialog;
		
    // -- action	
    
	/** 
	 * Implementation of action interface.
	 */
    @Override
	public void actionPerformed(ActionEvent arg) {
    	logDescription();
    	
    	// With no page context, the action does nothing and never creates the dialog.
    	Page page = getAppContext();
    	if (page == null) {
    		return;
    	}
    	
        if (dialog == null) {    		
    		dialog = new SettingsDialog4(QViewletBuilderApp.getInstance().getFrame());
    		dialog.setListener(this);
    	}

        dialog.load(page);
        
		if (dialog.showModal() == false) {
			return;
		}
    	
        this.onDialogResult(dialog);
    }    	    
    
    /**
     * Writes the dialog values to the current page.
     */
    @Override
    public void onDialogResult(Object result) {
    	
    	Page page = getAppContext();
    	if (page == null) {
    		return;
    	}
    	    	
    	// This uses the state-edit pair rather than beginEdit and endEdit, and save, applyTo and
    	// the update event all fall inside it.
    	beginStateEdit();
        dialog.save(page);
        
    	applyTo(page);
    	
    	// getAppContext is called again here instead of reusing the page local.
    	DocumentManager.getInstance().fireUpdated(getAppContext());  	
        
        endStateEdit();    	
    }        

    /**
     * Disabled while several objects are active.
     */
    @Override
	public boolean canBeEnabled() {
        // The answer depends only on EventDispatcher's multiple-active state, not on whether a
        // page exists.
        return !EventDispatcher.getInstance().hasMultipleActive();
    }	

}
