/*
 * Acts on the LabelButton that the event dispatcher currently holds: it shows the button in an
 * options dialog and, if the dialog reports acceptance, hides it again as one undoable edit. The
 * dialog is built on first use, gets this action as its handler, and is kept for later runs.
 * onDialogResult relies on that stored dialog, so actionPerformed must have run at least once
 * before it is called.
 */
package com.lorrodor.shasta.ui.action;

import com.lorrodor.shasta.config.EventDispatcher;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.dialog2.ActionTarget;
import com.lorrodor.shasta.view.LabelButton;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.ui2.TabbedOptionsDialog;
import com.lorrodor.shasta.main.QViewletBuilderApp;

import java.awt.event.ActionEvent;

//---------------------------------------------------------------------------
/** 
 * 	The model properties action.
 */
//---------------------------------------------------------------------------
public class ObjectDialogAction extends ShapeAction 
	implements ActionTarget {
	//-----------------------------------------------------------------------
	public static ObjectDialogAction instance = new ObjectDialogAction();
	//-----------------------------------------------------------------------
	private TabbedOptionsDialog dialog;
	//-----------------------------------------------------------------------

	@Override
	public void actionPerformed( ActionEvent e ) {
		logExecution();

		// get the selected item
		LabelButton zone = getTargetZone();

		if( zone == null )
			return;

		// Only the first run creates the dialog and sets its handler, so every later run reuses
		// the same dialog and handler.
		if( dialog == null ) {
			dialog = new TabbedOptionsDialog(QViewletBuilderApp.getInstance().getFrame());
			dialog.setHandler(this);
		}

		// show item
		dialog.showItem(zone);

		// Acceptance is read after showItem returns; without it nothing is hidden and no edit is
		// opened.
		if( !dialog.isAccepted() )
			return;

		onDialogResult(dialog);
	}

	/**
	 * The parameter is unused; the target is looked up again from the dispatcher. The page is read
	 * before the edit begins and is the object passed to notifyUpdated after hideItem.
	 */
	@Override
	public void onDialogResult(@SuppressWarnings("unused") Object dialog) {
		// edit selection
		LabelButton zone = getTargetZone();

		if( zone == null )
			return;

		// get the parent document
		Page page = getCurrentSettings();

		// start undoable edit
		beginEdit();

		// hide item
		this.dialog.hideItem(zone);

		addShape(getCurrentSettings());

		// model modified
		DocumentManager.getInstance().notifyUpdated(page);
		endEdit();
	}
	
	/**
	 * Returns null for an empty dispatcher value or one of another type, because instanceof is
	 * false in both cases.
	 */
	public LabelButton getTargetZone() {
		// try use event value
		Object value = EventDispatcher.getInstance().getValue();

		if( value instanceof LabelButton )
			return (LabelButton)value;

		return null;
	}
	
	//-----------------------------------------------------------------------
}
//---------------------------------------------------------------------------
