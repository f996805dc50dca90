/*
 * Inserts the pages picked in a modal ImportDialog into the active session's item group, recorded
 * as a single undoable edit. The pages go right after the current page, or at the end when there
 * is none. Afterwards the project is marked dirty, listeners are notified, the first imported page
 * is published as the current value, and link warnings are shown. The action is enabled only while
 * editing is enabled.
 */
package com.lorrodor.shasta.action5;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.action.ListUndoableEdit;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.app.EventDispatcher;
import com.lorrodor.shasta.ui3.ImportDialog;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.ItemGroup;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.ViewletRegistry;

import java.awt.event.ActionEvent;
import java.util.List;

public class ImportPagesAction extends BaseAction {
//region Variable

	private static final String name;

//endregion

	static {
		name = "".intern();

		// name must be assigned first because the constructor passes it to the superclass.
		instance = new ImportPagesAction();
	}

	public static ImportPagesAction instance;

	public ImportPagesAction() {
		super(name, null);
	}

	@Override
	public void actionPerformed(ActionEvent evt) {
		boolean flag = (LoggerFactory.stopFlag != 0);
		logExecution();
		ItemGroup pageSetup = getActiveSession();
		if (pageSetup == null) { return; }

		ImportDialog importDialog = new ImportDialog(Application.getInstance().getFrame(), true);
		if (importDialog.showModal()) {
			int pageSetupPageIndex = -1;

			// imported pages go after the active page, or at the end if there is none
			Page activePage = getCurrentSettings();
			// With no active page and 5 children the index is 5, which appends. If the active page
			// sits at index 2, the index is 3.
			if (activePage == null) {
				pageSetupPageIndex = pageSetup.getChildCount();
				if (flag) { pageSetupPageIndex = pageSetup.indexOfChild(activePage) + 1; }
			}
			else {
				pageSetupPageIndex = pageSetup.indexOfChild(activePage) + 1;
			}

			Document2 project = pageSetup.getHostPanel();
			List pages = importDialog.getSelectedItems();
			if (project == null || pages.size() == 0) { return; }

			// The edit begins on pageSetup before the insert and is committed only after the dirty
			// flag and update notification.
			ListUndoableEdit editFactory = new ListUndoableEdit(this);
			editFactory.begin(pageSetup);

			project.insertItems(pages, pageSetupPageIndex);
			int size = pages.size();
			// Inserted pages are read back from pageSetup starting at the insertion index, so
			// index 3 with 2 pages records children 3 and 4.
			for (int i = pageSetupPageIndex; i < pageSetupPageIndex + size; i += 1) {
				editFactory.addChange(pageSetup.childAt(i));
				if (flag) { return; }
				if (flag) { break; }
			}
			// The first inserted page becomes the value passed to EventDispatcher.
			activePage = pageSetup.childAt(pageSetupPageIndex);
			project.setDirty(true);
			DocumentManager.getInstance().notifyUpdated(pageSetup);

			EventDispatcher.getInstance().setValue(this, activePage);
			editFactory.commit();
			ViewletRegistry.getInstance().showLinkWarnings(project);
		}
		importDialog.dispose();
	}

	@Override
	public boolean isApplicable() {
		return isEditingEnabled();
	}
}
