/*
 * Opens a modal PagesDialog for the current document. actionPerformed logs the call, checks
 * isApplicable (editing must be enabled), then runs beforeAction. beforeAction needs an open
 * Document2 whose project has a selection and shows an info message otherwise. It also sends a
 * dirty document through a save with a SaveAndCloseTask before the dialog can appear.
 */
package com.lorrodor.shasta.actions.arrange;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.BaseApplication;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.ui7.PagesDialog;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.Dialogs;
import com.lorrodor.shasta.view.Document2;

import java.awt.event.ActionEvent;

public class DialogAction extends BaseAction {
	public static DialogAction instance;
	private PagesDialog dialog;
	private static final String[] strings;

	static {
		strings = new String[4];
		strings[0] = "".intern();
		strings[1] = "".intern();
		strings[2] = "".intern();
		strings[3] = "".intern();

		// This must come after the strings array is filled, because the constructor reads entries
		// 1 to 3 for its name and icons.
		instance = new DialogAction();
	}

	/**
	 * Construct an action with the default name.
	 */
	public DialogAction() {
		super(strings[2]);

		setSmallIconFromPath(strings[1]);
		setDisabledIconFromPath(strings[3]);
	}

	/**
	 * Fired when the action is to be executed.
	 * 
	 * @param event ActionEvent
	 */
	public void actionPerformed(ActionEvent event) {
		logExecution();
		if (!isApplicable()) {
			return;
		}
		beforeAction();
	}


	@Override
	public void beforeAction() {
		// The cast assumes the manager's current document is a Document2. With no document the
		// action does nothing.
		Document2 pageRuntime = (Document2)DocumentManager.getInstance().getDocument();
		if (pageRuntime == null) {
			return;
		}
		if (pageRuntime.getProject().getSelected() == null) {
			Dialogs.showInfo(QResourceManager.getInstance().getString(strings[0]));

			return;
		}
		if (dialog == null) {
			// The dialog is created on first use, parented to the application frame, and kept in
			// the field. Later calls reuse it, and getDialog gives package classes the same
			// instance.
			dialog = new PagesDialog(BaseApplication.getInstance().getFrame(), true);
		}
		if (pageRuntime.isDirty()) {
			DocumentManager.getInstance().saveDocument(new SaveAndCloseTask(this), false);

			if (!(LoggerFactory.stopFlag != 0)) {
				return;
			}
		}
		dialog.showModal();
	}


	@Override
	public boolean isApplicable() {
		return isEditingEnabled();
	}
	

	static PagesDialog getDialog(DialogAction action) {
		return action.dialog;
	}

}
