/*
 * Builds a new document of blank pages from the page size and page count chosen on the settings
 * panel, then hands it to the listener. onEvent creates a root from the application's document
 * type and applies defaults and the size. It then appends one freshly styled Page per requested
 * page to the document's item group and reports the document before returning.
 */
package com.lorrodor.shasta.ui4;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.main.MainApplication;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.ItemGroup;
import com.lorrodor.shasta.view.RootProvider;
import com.lorrodor.shasta.view.Page;

import java.awt.Dimension;

public class BlankPageAction extends Callback {

	private PagesSettingsPanel project;


	public BlankPageAction(PagesSettingsPanel project) {
		this.project = project;
	}


	@Override
	public void onEvent(ResultListener listener) {
		Dimension pageSize = project.getSize();
		// A count of zero or less skips the loop, which yields a sized document with no pages.
		int pageCount = project.getPageCount();

		RootProvider source = MainApplication.getApplication().getViewletProjectDocumentType();

		Document2 basePage = source.createRoot();
		basePage.initFromDefaults();
		ItemGroup elements = basePage.getItems3();
		basePage.setWidth(pageSize.width);
		basePage.setHeight(pageSize.height);

		// Adds the requested number of empty pages
		for (int i = 0; i < pageCount; i++) {
			Page pageView = new Page();
			pageView.initFromContext((DocumentItem) elements.getHostPanel());
			pageView.loadStyle();
			elements.addChild((com.lorrodor.shasta.view.Node) pageView);
		}

		listener.onResult(basePage);
	}
}
