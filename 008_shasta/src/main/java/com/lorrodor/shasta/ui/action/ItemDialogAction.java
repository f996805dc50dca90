/*
 * Edits the ImageViewlet that the event dispatcher currently holds through a settings dialog, and
 * on acceptance writes the dialog values back as one undoable edit. The dialog is created on first
 * use and then reused, with this action's onDialogResult as its listener. onDialogResult reads
 * from the stored dialog field, so it needs actionPerformed to have created that dialog first.
 */
package com.lorrodor.shasta.ui.action;

import com.lorrodor.shasta.config.EventDispatcher;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.dialog2.ActionTarget;
import com.lorrodor.shasta.view.ImageViewlet;
import com.lorrodor.shasta.ui3.TabbedSettingsDialog2;
import com.lorrodor.shasta.main.QViewletBuilderApp;

import java.awt.event.ActionEvent;

//---------------------------------------------------------------------------
/** 
 * 	The model properties action.
 */
//---------------------------------------------------------------------------
public class ItemDialogAction extends ShapeAction 
	implements ActionTarget {
	//-----------------------------------------------------------------------
	public static ItemDialogAction instance = new ItemDialogAction();
	//-----------------------------------------------------------------------
	private TabbedSettingsDialog2 dialog;
	//-----------------------------------------------------------------------

	@Override
	public void actionPerformed( ActionEvent e ) {
		logExecution();

		// get the selected item
		ImageViewlet item = getTargetItem();

		if( item == null )
			return;

		// The listener is registered only once, when the dialog is first built, so later runs
		// reuse both the dialog and its registration.
		if( dialog == null ) {
			dialog = new TabbedSettingsDialog2(QViewletBuilderApp.getInstance().getFrame());
			dialog.setListener(this::onDialogResult);
		}

		// set values
		dialog.applyValues(item);

		// A false result from the modal dialog leaves the item untouched and opens no edit.
		if( !dialog.showModal() )
			return;

		onDialogResult(dialog);
	}

	/**
	 * The argument is ignored; the target is looked up again from the dispatcher, and the values
	 * come from the dialog field. Reading the values inside beginEdit and endEdit makes the change
	 * undoable.
	 */
	@Override
	public void onDialogResult(@SuppressWarnings("unused") Object dialog) {
		// edit selection
		ImageViewlet item = getTargetItem();

		if( item == null )
			return;

		// start undoable edit
		beginEdit();

		// set flags
		this.dialog.readValues(item);

		addShape(getCurrentSettings());

		// model modified
		DocumentManager.getInstance().notifyUpdated(getCurrentSettings());
		endEdit();
	}
	
	/**
	 * instanceof is false for null, so this returns null both when nothing is held and when the
	 * held value is of another type.
	 */
	public ImageViewlet getTargetItem() {
		// try use event value
		Object value = EventDispatcher.getInstance().getValue();

		if( value instanceof ImageViewlet )
			return (ImageViewlet)value;

		return null;
	}
	
	//-----------------------------------------------------------------------
}
//---------------------------------------------------------------------------
