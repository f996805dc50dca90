/*
 * Builds a new viewlet project of a given page size for subclasses. It adds one page per component
 * factory to the project's item group, lets each factory fill its own page, and then hands the
 * finished project to the capture listener.
 */
package com.lorrodor.shasta.panel;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.main.ApplicationBase;
import com.lorrodor.shasta.ui3.ComponentFactory;
import com.lorrodor.shasta.view.RootProvider;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.ItemGroup;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.Document2;

import java.awt.Dimension;
import java.util.Vector;

/**
 * This class implements a viewlet action that depends on a list of factories.
 */
public abstract class AbstractPageBuilder extends ViewletAction {

	/**
	 * Factories are read in vector order, so pages are added in that same order. Each element must
	 * be a ComponentFactory, or the cast throws ClassCastException. With an empty vector the
	 * listener still receives a project that has no pages. autofit goes straight to setLocked.
	 */
	protected void buildPages(CaptureListener listener, Dimension pageSize,
		Vector factories, boolean autofit) {
		boolean forceLayout = AbstractSettingsPanel.forceLayout;
		
		ApplicationBase application = ApplicationBase.getInstance3();
		RootProvider type = application.getViewletProjectDocumentType();
		Document2 project = type.createRoot();
		project.initFromDefaults();
		project.setWidth(pageSize.width);
		project.setHeight(pageSize.height);
		project.setLocked(autofit);
		ItemGroup pageSetup = project.getItems3();
		for (int i=0; i<factories.size(); i++) {
			ComponentFactory factory = (ComponentFactory) factories.elementAt(i);
			Page page = new Page();
			// Each page takes its context from the item group's host and loads its style before it
			// is added. The factory fills the page only after that, once it is already a child of
			// the group.
			page.initFromContext((DocumentItem) pageSetup.getHost());
			page.loadStyle();
			pageSetup.addChild((Node) page);
			factory.createPanel(page);
			if (forceLayout) return;
			if (forceLayout) break;
		}
		listener.onCaptureResult(project);
	}
	
}
