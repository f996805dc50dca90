/*
 * Edits the PortedShape that EventDispatcher holds as its current value through a cached
 * TabbedSettingsDialog2. Each run fills the dialog from the shape with applyValues and shows it
 * modally. On confirm, onDialogResult looks up the shape again, writes the values back with
 * readValues inside an edit, checks the project tree and notifies that the page was updated.
 * isApplicable combines isEditingEnabled with there being a selected shape.
 */
package com.lorrodor.shasta.action8;

import com.lorrodor.shasta.app.EventDispatcher;
import com.lorrodor.shasta.view.ProjectManager;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.dialog2.ActionTarget;
import com.lorrodor.shasta.view.PortedShape;
import com.lorrodor.shasta.ui3.TabbedSettingsDialog2;
import com.lorrodor.shasta.main.QViewletBuilderApp;

import java.awt.event.ActionEvent;

/**
 * Open dialog for updating selected shape.
 */
public class ShapeSettingsAction extends BaseTargetAction implements ActionTarget {

    public static ShapeSettingsAction instance = new ShapeSettingsAction();
	
	/**
	 * Created lazily with this action as listener, then kept for every later run.
	 */
	private TabbedSettingsDialog2 dialog;
		
    // -- action	
    
	/** 
	 * Implementation of action interface.
	 */
    @Override
	public void actionPerformed(ActionEvent arg) {
    	logExecution();
        
    	PortedShape shape = findSelectedShape();
    	if (shape == null) {
    		return;
    	}
    	
        if (dialog == null) {    		
    		dialog = new TabbedSettingsDialog2(QViewletBuilderApp.getInstance().getFrame());
    		dialog.setListener(this);
    	}

        // The dialog is refilled on every run, so it always shows the currently selected shape.
        dialog.applyValues(shape);
        
		if (dialog.showModal() == false) {
			// Cancelling leaves the shape untouched because no edit has started yet.
			return;
		}
    	
        this.onDialogResult(dialog);
    }    	    
    
    /**
     * Writes the dialog values to the selected shape.
     */
    @Override
    public void onDialogResult(Object result) {
    	
    	// The shape is looked up again at confirm time, and nothing is written if the selection is
    	// no longer a PortedShape.
    	PortedShape shape = findSelectedShape();
    	if (shape == null) {
    		return;
    	}
    	    	
    	// The write-back, tree check and update notice all happen inside this single edit.
    	beginEdit();
        dialog.readValues(shape);
        
    	ProjectManager.getInstance().checkTree(getCurrentSettings());
    	
    	DocumentManager.getInstance().notifyUpdated(getCurrentSettings());  	
        
        endEdit();    	
    }        

    // -- find selection 

    /**
     * Locate a single active shape if there is one.
     */
	public PortedShape findSelectedShape() {
    	Object object = EventDispatcher.getInstance().getValue();

    	if ((object instanceof PortedShape)) {
        	PortedShape shape = (PortedShape) object;
    		return shape;
    	}
    	
    	return null;
	}

    /**
     * Enabled only when the base condition holds and a shape is selected.
     */
    @Override
	public boolean isApplicable() {
        // isEditingEnabled is evaluated first, and the && skips the selection lookup when it is
        // false.
        return isEditingEnabled() && findSelectedShape() != null;
    }	

}
