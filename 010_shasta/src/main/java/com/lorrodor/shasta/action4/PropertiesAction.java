/*
 * Shows a properties dialog for the first selected page and, once confirmed, writes its data back
 * and reports the change. The dialog is created once and reused, with this action as its listener.
 */
package com.lorrodor.shasta.action4;

import com.lorrodor.shasta.util.SelectionResolver;

import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.diagram.Page;
import com.lorrodor.shasta.document.DocumentController;
import com.lorrodor.shasta.filechooser.Callback;
import com.lorrodor.shasta.dialog4.PropertiesDialog;
import com.lorrodor.shasta.main.QViewletBuilderApp;

import java.awt.event.ActionEvent;

public class PropertiesAction extends ElementAction implements Callback {

	public static PropertiesAction instance = new PropertiesAction();

	private PropertiesDialog dialog;

	public PropertiesAction() {
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		logExecution();

		Page page = SelectionResolver.getFirstPage();
		if (page == null) return;

		// The dialog is built on first use with the application frame as owner. Later calls reuse
		// it, so its listener is set only once.
		if (dialog == null) {
			dialog = new PropertiesDialog(QViewletBuilderApp.getInstance().getFrame());
			dialog.setListener(this);
		}
		
		dialog.showData(page);

		boolean ok = dialog.showModal();		
		if (!ok) return;

		handle(dialog);
	}

	@Override
	public void handle(Object result) {
		// The page is resolved again from the selection. resetData and applyToElement both run
		// inside one edit, and the change notice names getCurrentSettings rather than the page.
		Page page = SelectionResolver.getFirstPage();
		if (page == null) return;

		beginEdit();

		dialog.resetData(page);
		applyToElement(page);

		DocumentController.getInstance().notifyChangedWith(getCurrentSettings());
		endEdit();
	}
	
	@Override
	public boolean isApplicable() {
		// Disabled whenever more than one thing is selected.
		return !SelectionManager.getInstance().hasMultiple();
	}
	
}
