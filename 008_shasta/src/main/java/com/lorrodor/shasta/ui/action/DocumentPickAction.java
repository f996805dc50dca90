/*
 * Edits the current page through a tabbed dialog that is built on first use and reused afterwards.
 * actionPerformed loads the page into the dialog with showItem, and once the modal run is
 * confirmed, onDialogResult passes the page to clearItem and addShape inside one edit step and
 * announces the update.
 */
package com.lorrodor.shasta.ui.action;

import com.lorrodor.shasta.config.EventDispatcher;
import com.lorrodor.shasta.dialog2.ActionTarget;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.main.QViewletBuilderApp;
import com.lorrodor.shasta.ui2.TabbedDialog;
import com.lorrodor.shasta.view.Page;

import java.awt.event.ActionEvent;

public class DocumentPickAction extends ShapeAction implements ActionTarget
{
	public static DocumentPickAction instance = new DocumentPickAction();

	private TabbedDialog dialog;

	@Override
	public void actionPerformed(ActionEvent e)
	{
		logExecution();

		Page o = getCurrentSettings();
		if (o == null)
			return;

		boolean b;

		// Created once and registered with this action as its handler, so later runs reuse the
		// same dialog.
		if (dialog == null)
		{
			dialog = new TabbedDialog(QViewletBuilderApp.getInstance().getFrame());
			dialog.setHandler(this);
		}

		dialog.showItem(o);

		{
			b = dialog.showModal();

			if (!b)
				return;

			onDialogResult(dialog);
		}
	}

	@Override
	public void onDialogResult(Object o)
	{
		Page t = getCurrentSettings();
		if (t == null)
			return;

		beginEdit();

		dialog.clearItem(t);

		addShape(t);

		DocumentManager.getInstance().notifyUpdated(getCurrentSettings());

		endEdit();
	}

	@Override
	public boolean isApplicable()
	{
		return !EventDispatcher.getInstance().hasMultiple();
	}
}
