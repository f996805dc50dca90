/*
 * Edits the ImageViewlet that EventDispatcher holds as its current value through a
 * TabbedSettingsDialog2. The dialog is created once, wired to this action as listener and reused
 * on later runs. Each run loads the image into it with applyValues and shows it modally. On
 * confirm, onDialogResult looks up the selection again, writes the values back with readValues
 * inside an edit, checks the project tree and notifies that the page was updated.
 */
package com.lorrodor.shasta.action8;

import com.lorrodor.shasta.app.EventDispatcher;
import com.lorrodor.shasta.view.ProjectManager;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.dialog2.ActionTarget;
import com.lorrodor.shasta.view.ImageViewlet;
import com.lorrodor.shasta.ui3.TabbedSettingsDialog2;
import com.lorrodor.shasta.main.QViewletBuilderApp;

import java.awt.event.ActionEvent;

/**
 * Open dialog for updating selected image.
 */
public class ImageSettingsAction extends BaseTargetAction implements ActionTarget {

    public static ImageSettingsAction instance = new ImageSettingsAction();
	
	/**
	 * Created lazily on the first run, with the listener set only at that point.
	 */
	private TabbedSettingsDialog2 dialog;
		
    // -- action	
    
	/** 
	 * Implementation of action interface.
	 */
    @Override
	public void actionPerformed(ActionEvent arg) {
    	logExecution();
        
    	ImageViewlet shape = findSelectedImage();
    	if (shape == null) {
    		return;
    	}
    	
        if (dialog == null) {    		
    		dialog = new TabbedSettingsDialog2(QViewletBuilderApp.getInstance().getFrame());
    		dialog.setListener(this);
    	}

        dialog.applyValues(shape);
        
		// Cancelling returns before any edit is started, so the image stays unchanged.
		if (dialog.showModal() == false) {
			return;
		}
    	
        this.onDialogResult(dialog);
    }    	    
    
    /**
     * Writes the dialog values to the selected image.
     */
    @Override
    public void onDialogResult(Object result) {
    	
    	// The selection is fetched again rather than passed in, and nothing is written when no
    	// image is selected now.
    	ImageViewlet image = findSelectedImage();
    	if (image == null) {
    		return;
    	}
    	    	
    	// beginEdit and endEdit bracket the write-back and the tree check, so they form a single
    	// edit.
    	beginEdit();
        dialog.readValues(image);
        
    	ProjectManager.getInstance().checkTree(getCurrentSettings());
    	
    	DocumentManager.getInstance().notifyUpdated(getCurrentSettings());  	
        
        endEdit();    	
    }        

    // -- find selection 

    /**
     * Locate a single active shape if there is one.
     */
	public ImageViewlet findSelectedImage() {
    	Object object = EventDispatcher.getInstance().getValue();

    	// A null or non-image value fails the test and yields null.
    	if ((object instanceof ImageViewlet)) {
        	ImageViewlet shape = (ImageViewlet) object;
    		return shape;
    	}
    	
    	return null;
	}

}
