/*
 * Builds a document of empty pages, taking the page size and the page count from a
 * ScaleOptionsPanel, and passes it to the consumer.
 */
package com.lorrodor.shasta.panel;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.main.ApplicationLauncher;
import com.lorrodor.shasta.diagram.ItemContainer;
import com.lorrodor.shasta.diagram.Page;
import com.lorrodor.shasta.diagram.PageDocument;

import java.awt.Dimension;

public class BlankDocumentBuilder extends DocumentBuilder {

    private ScaleOptionsPanel source;

    public BlankDocumentBuilder(ScaleOptionsPanel source) {
        this.source = source;
    }

    @Override
	public void build(final DocumentConsumer settings) {

        Dimension pageSize = source.getCustomSize();
        // The slider value is used directly as the page count. A value of zero or less leaves the
        // loop without iterations, so the document has no pages.
        int pageCount = source.getSliderValue();

        final PageDocument definition = ApplicationLauncher
		.getInstance2()
			.getViewletProjectDocumentType()
				.createDefinition();

        definition.reset3();

        final ItemContainer pages = definition.getPages();

        // Unlike the capture-based builder, this one never calls setLocked, so the lock state is
        // whatever the reset definition holds.
        definition.setWidth(pageSize.width);
        definition.setHeight(pageSize.height);

        for (int i = 0; i < pageCount; i++) {

            final Page page = new Page();
            page.attachTo(pages.getDocument());
            // Each page is attached and given its defaults before it is added to the container,
            // the same order used by the other builders.
            page.applyDefaults();

            pages.addChild(page);
        }

        settings.setDocument(definition);
    }
}
