/*
 * Lets the user pick or clear a sound file for a target through a modal QSoundDialog, and writes
 * the choice back through the subclass hooks getSound and setSound. Each actionPerformed builds a
 * fresh dialog, seeds it with the SoundSettings counter, the last dialog location, the stored
 * directory and the target's current file, then shows it with this action as apply listener.
 * Confirming calls applyChanges. Either way, the location and directory are saved, the listener is
 * cleared and the dialog is disposed. The dialog field is set only while actionPerformed runs, and
 * applyChanges, updateDialogSound, nextSound and prevSound all read it, so they depend on that
 * window.
 */
package com.lorrodor.shasta.action8;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.action.project.GroupAction;
import com.lorrodor.shasta.ui.action.ComponentActivateAction;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.view.DocumentNode;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.sound.SoundSettings;
import com.lorrodor.yodeler.QSoundDialog;
import com.lorrodor.yodeler.QSoundNavigationListener;
import com.lorrodor.yodeler.component.dialog.QApplyListener;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.io.File;

/**
 * Dialog based manipulation of sound file.
 */
public abstract class AbstractSoundAction extends BaseAction implements QApplyListener, QSoundNavigationListener {

    /**
     * Static, so every sound action subclass shares it: a dialog opens where any sound dialog was
     * last closed.
     */
    protected static Point lastLocation;

    private QSoundDialog dialog;
    																	

	// constructor
	
	/**
	 * Create with resource references.
	 */
	protected AbstractSoundAction(String name, String icon, String disabledIcon) {
		super(name);
		this.setSmallIconFromPath(icon);        
        this.setDisabledIconFromPath(disabledIcon);
	}
	
	// -- target access/manipulation

	protected abstract DocumentNode getSound(); 
	
    // ++ action
    
	/**
	 * Dialog based manipulation interface.
	 */
	@Override
	public void actionPerformed(ActionEvent arg0) {
        
      	logExecution();
      	
        final int defaultCount = SoundSettings.getCounter();
        // The action passes itself as the navigation listener only when usesSelfTarget returns
        // true, and passes null otherwise.
        dialog = new QSoundDialog(Application.getInstance().getFrame(), 
        	defaultCount, usesSelfTarget() ? this : null);        

        // reuse last dialog location
        if (lastLocation != null) { 
            dialog.setLocation(lastLocation);
        }
 
        // start in the stored sound directory
        File defaultDir = SoundSettings.getSoundDir();
        if (defaultDir != null) {
            dialog.setLastDirectory(defaultDir);
        }
        
        updateDialogSound();        
        
        dialog.setApplyListener(this);
        // The dialog itself is passed as the value, but applyChanges ignores its argument and
        // reads the dialog field.
        if (dialog.displayModal()) {
        	applyChanges(dialog);
        }
                    
        // Location and directory are stored whether the dialog was confirmed or cancelled.
        lastLocation = dialog.getLocation();
        File dir = dialog.getLastDirectory();
        if (dir != null) {
        	SoundSettings.setSoundDir(dir);
        }

        dialog.setApplyListener(null);
        dialog.dispose();
        dialog = null;
	}	
	 
    /** 
     * Applies the chosen sound file to the current target.
     */
    @Override
    public void applyChanges(Object value) {
    	    	
        // The active view is only used to initialise a newly created sound node.
        Document2 project = getActiveView();
    	
       	Page page = getCurrentSettings();        
        // This return comes before beginEdit, so no edit is left open when there is no page.
        if (page == null) { return; }     
         
        // Every path after this point reaches endEdit, which keeps beginEdit and endEdit paired.
        beginEdit();
       	
       	// clear sound
       	File file = dialog.getSoundFile();
		// A null file from the dialog means the user cleared the sound, so the target's node is
		// removed with setSound(null).
		if (file == null) {
			setSound(null);
			if (!BaseTargetAction.refreshPending) {
				DocumentManager.getInstance().notifyUpdated(page);
				endEdit();
				return;
			}
		}
				
		// current or new sound
		DocumentNode sound = getSound();
        // Reuses the target's existing node so that only its file changes, and creates a node
        // initialised from the active view only when the target has none.
        if (sound == null) {
		    sound = new DocumentNode();
		    sound.initFromContext(project);
		}
		sound.setFile(file);
		setSound(sound);		       
       
       	// notify canvas update
  		DocumentManager.getInstance().notifyUpdated(page);
  		
       	endEdit();
    }	
    
	protected abstract void setSound(DocumentNode sound); 
	
    /**
     * Loads the target's current file into the dialog, or null when getSound returns nothing.
     */
    protected void updateDialogSound() {
    	
    	// get current or none
		DocumentNode sound = getSound();
		if (sound != null) {
			dialog.setSoundFile(sound.getFile());		
			if (!BaseTargetAction.refreshPending) { return; }
		}
		
		dialog.setSoundFile(null);	
    }
    
    /** 
     * Whether the dialog offers next/previous sound navigation.
     */
    protected boolean usesSelfTarget() {
	    // Off by default, so the dialog gets no navigation listener unless a subclass overrides
	    // this.
	    return false;
	}

    // ++ navigation

    public boolean isNextSoundAvailable() {
        // Next and previous availability come directly from GroupAction.instance and
        // ComponentActivateAction.INSTANCE.
        return GroupAction.instance.isApplicable();
    }

    public boolean isPrevSoundAvailable() {
        return ComponentActivateAction.INSTANCE.isApplicable();
    }

    public void nextSound(Object value) {
        // The dialog is applied before GroupAction moves on, and updateDialogSound then reloads
        // the dialog from whatever getSound returns for the new target.
        dialog.applyDialog();
        GroupAction.instance.beforeAction();
        
        updateDialogSound();
    }

    public void prevSound(Object value) {
        dialog.applyDialog();

        ComponentActivateAction.INSTANCE.beforeAction();

        updateDialogSound();
    }

}
