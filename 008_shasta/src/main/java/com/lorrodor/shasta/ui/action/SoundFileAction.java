/*
 * Base for actions that pick a sound file for a target node through a QSoundDialog; subclasses
 * decide how the target node is found and attached. actionPerformed builds a new dialog each time,
 * restores the last position and directory, shows the target's current file, and on acceptance
 * calls applyChanges. applyChanges clears the sound when no file is chosen; otherwise it reuses or
 * creates a DocumentNode, sets the file and attaches it inside an undoable edit. The next and
 * previous handlers commit the dialog, move the selection through GroupAction or RunAction, and
 * reload the dialog. The soundDialog field is set only while actionPerformed runs, and
 * applyChanges, refreshDialogSound, nextSound and prevSound all rely on it.
 */
package com.lorrodor.shasta.ui.action;

import com.lorrodor.shasta.config.AppConfig;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.DocumentNode;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.sound.PathSettings;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.action.project.GroupAction;
import com.lorrodor.shasta.action4.RunAction;
import com.lorrodor.yodeler.QSoundDialog;
import com.lorrodor.yodeler.QSoundNavigationListener;
import com.lorrodor.yodeler.component.dialog.QApplyListener;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.io.File;

//---------------------------------------------------------------------------
/** 
 * 	The sound file selector.
 */
//---------------------------------------------------------------------------
public abstract class SoundFileAction extends BaseAction implements QApplyListener,
	QSoundNavigationListener {
	//-----------------------------------------------------------------------
	protected static Point lastLocation;
	//-----------------------------------------------------------------------
	private QSoundDialog soundDialog;
	//-----------------------------------------------------------------------

	protected SoundFileAction(String name, String tooltip, String hint) {
		// The tooltip and hint arguments are used as icon paths: the first for the normal icon,
		// the second for the disabled one.
		super(name);

		setSmallIconFromPath(tooltip);
		setDisabledIconFromPath(hint);
	}
	protected abstract DocumentNode getSoundTarget();
	protected abstract void applySound(DocumentNode sound);

	@Override
	public void actionPerformed( ActionEvent e ) {
		logExecution();

		int selection = PathSettings.getCount();

		// The navigation listener is passed only when allowsSelfTarget returns true; by default it
		// is false, so the dialog receives null.
		soundDialog = new QSoundDialog(AppConfig.getInstance().getFrame(), selection,
			(allowsSelfTarget()) ? this : null);

		if( lastLocation != null )
			soundDialog.setLocation(lastLocation);

		// set directory
		File lastDir = PathSettings.getDirectory();

		if( lastDir != null )
			soundDialog.setLastDirectory(lastDir);

		// The dialog must exist before this call, because refreshDialogSound writes the target's
		// current file, or null, into it.
		refreshDialogSound();

		soundDialog.setApplyListener(this);

		if( soundDialog.displayModal() ) {
			applyChanges(soundDialog);
		}

		// Position and directory are saved whether or not the dialog was accepted, and
		// lastLocation is static, so all subclasses share it.
		lastLocation = soundDialog.getLocation();

		// get directory
		lastDir = soundDialog.getLastDirectory();

		if( lastDir != null ) 
			PathSettings.setDirectory(lastDir);

		// Removing the listener and clearing the field ensure no later call reaches a disposed
		// dialog through this action.
		soundDialog.setApplyListener(null);
		soundDialog.dispose();
		soundDialog = null;
	}

	@SuppressWarnings("unused")
	public void applyChanges(Object dialog) {
		// The active view is read before the page check; it is used only when a new node has to be
		// created, and must then be a DocumentItem for the cast to succeed.
		Document2 basis = getActiveView();
		Page page = getCurrentSettings();

		if( page == null )
			return;

		beginEdit();

		// get selection
		File soundFile = soundDialog.getSoundFile();

		// No file chosen means remove: applySound(null) lets the subclass clear the target, still
		// inside the edit.
		if( soundFile == null ) {
			applySound(null);

			// model modified
			DocumentManager.getInstance().notifyUpdated(page);
			endEdit();
			return;
		} 

		DocumentNode sound = getSoundTarget();

		// An existing node is changed in place; only when the target has none is a new node built
		// and set up from the active view.
		if( sound == null ) {
			// create a new node
			sound = new DocumentNode();

			sound.initFromContext((DocumentItem)basis);
		}

		// set the file
		sound.setFile(soundFile);
		applySound(sound);

		// model modified
		DocumentManager.getInstance().notifyUpdated(page);
		endEdit();
	}
	
	protected void refreshDialogSound() {
		DocumentNode sound = getSoundTarget();

		if( sound != null ) 
			soundDialog.setSoundFile(sound.getFile());
		else
			soundDialog.setSoundFile(null);
	}

	@SuppressWarnings("all")
	protected boolean allowsSelfTarget() {
		return false;
	}

	/**
	 * The next button follows GroupAction's applicability and the previous button follows
	 * RunAction's, matching the actions called in nextSound and prevSound.
	 */
	public boolean isNextSoundAvailable() {
		return GroupAction.instance.isApplicable();
	}

	public boolean isPrevSoundAvailable() {
		return RunAction.instance.isApplicable();
	}

	@SuppressWarnings("all")
	public void nextSound(Object dialog) {
		// synchronize
		soundDialog.applyDialog();
		
		GroupAction.instance.beforeAction();

		refreshDialogSound();
	}
	@SuppressWarnings("all")
	public void prevSound(Object dialog) {
		// synchronize
		soundDialog.applyDialog();
		
		RunAction.instance.beforeAction();
		
		refreshDialogSound();
	}
	
}
//---------------------------------------------------------------------------
