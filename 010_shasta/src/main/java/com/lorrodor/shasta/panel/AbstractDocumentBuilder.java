/*
 * Builds a new page document from a list of capture items and hands it to a consumer. Subclasses
 * call fillDocument with the page size, the items and a lock flag. Each item then fills a page
 * created for it. The consumer receives the document only after every page has been built.
 */
package com.lorrodor.shasta.panel;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.dialog4.CaptureItem;
import com.lorrodor.shasta.main.ApplicationLauncher;
import com.lorrodor.shasta.diagram.ItemContainer;
import com.lorrodor.shasta.diagram.Page;
import com.lorrodor.shasta.diagram.PageDocument;

import java.awt.Dimension;
import java.util.Vector;

public abstract class AbstractDocumentBuilder extends DocumentBuilder {

    protected void fillDocument(final DocumentConsumer settings,
		final Dimension pageSize,
		final Vector captureItems,
		final boolean locked) {

        final PageDocument definition = ApplicationLauncher
		.getInstance2()
			.getViewletProjectDocumentType()
				.createDefinition();

        // The definition is reset before size and lock are applied, so those settings are not
        // overwritten by the reset.
        definition.reset3();

        definition.setWidth(pageSize.width);
        definition.setHeight(pageSize.height);

        definition.setLocked(locked);

        final ItemContainer pages = definition.getPages();

        // One page is made per element, in vector order. Every element must be a CaptureItem or
        // the cast throws. An empty vector yields a document with no pages.
        for (int i = 0; i < captureItems.size(); i++) {

        	final CaptureItem captureItem = (CaptureItem) captureItems.elementAt(i);
        	final Page page = new Page();

        	page.attachTo(pages.getDocument());
            page.applyDefaults();

            pages.addChild(page);
            // The capture item fills the page only after the page has been attached to the
            // document, given its defaults and added to the container.
            captureItem.build(page);
        }

        settings.setDocument(definition);
    }
}
