/*
 * Builds a viewlet project from the image entries a ListPage holds. The project copies the
 * registry project's settings, takes the list page's size, and gets one page per entry, each with
 * a hidden slide carrying the entry's image inside a slide group. Each entry's selected flag
 * chooses stretching over centering, and the finished project is handed to the capture listener.
 */
package com.lorrodor.shasta.panel;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.main.ApplicationBase;
import com.lorrodor.shasta.util.ImageEntry;
import com.lorrodor.shasta.view.RootProvider;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.ItemGroup;
import com.lorrodor.shasta.view.SlideGroup;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.SlideViewlet;
import com.lorrodor.shasta.diagram.DisplayMode;
import com.lorrodor.shasta.view.ViewletRegistry;

import java.awt.Dimension;
import java.util.Vector;

public class PageListBuilder extends ViewletAction {
	private ListPage source;

	public PageListBuilder(ListPage source) {
		this.source = source;
	}
	
	@Override
	public void apply(CaptureListener listener) {
		boolean forceLayout = AbstractSettingsPanel.forceLayout;
		ApplicationBase application = ApplicationBase.getInstance3();
		RootProvider type = application.getViewletProjectDocumentType();
		Dimension pageSize = source.getSize();
		Document2 project = type.createRoot();
		project.initFromDefaults();
		ViewletRegistry registry = ViewletRegistry.getInstance();
		project.copyFrom(registry.getProject());
		project.setWidth(pageSize.width);
		project.setHeight(pageSize.height);
		ItemGroup pageSetup = project.getItems3();
		// Every element must be an ImageEntry, or the cast fails. An empty vector gives a project
		// with no pages.
		Vector images = source.getItems();
		int index = 0;
		for ( ; index<images.size(); index++) {
			ImageEntry info = (ImageEntry) images.elementAt(index);
			Page page = new Page();
			String fileName = info.getFile().getName();
			if (forceLayout) return;
			// Selected entries stretch their image to the page, and all others are centered.
			DisplayMode kind = info.isSelected() ? DisplayMode.STRETCH : DisplayMode.CENTER;
			SlideViewlet slide = new SlideViewlet();
			slide.initFromContext((DocumentItem) project);
			slide.setHidden(true);
			slide.setName(fileName);
			slide.setImage(project.addImage(info.getImage(), fileName));
			// The slide's span is copied from the new page before initFromContext and loadStyle
			// run on that page, unlike the folder builder, which sets both spans from its option
			// value.
			slide.setSpan(page.getSpan());
			SlideGroup box = new SlideGroup();
			box.initFromContext((DocumentItem) project);
			box.setLayout2(kind);
			box.addItem(slide);
			page.initFromContext(pageSetup.getHost());
			page.loadStyle();
			page.attachBox(box);
			// The preview is refreshed after the box is attached, and before the page is added to
			// the item group.
			page.refreshPreview();
			pageSetup.addChild((Node) page);
			if (forceLayout) break;
		}
		listener.onCaptureResult(project);
	}
	
}
