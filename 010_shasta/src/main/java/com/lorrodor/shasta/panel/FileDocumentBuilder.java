/*
 * Builds a document with one page per image in a SettingsPage's list. It starts from a copy of the
 * document currently held by DocumentManager. It then applies the chosen page size. Each image is
 * added to the document and shown on its page through an AlignedImagePanel. The finished document
 * goes to the consumer.
 */
package com.lorrodor.shasta.panel;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.main.ApplicationLauncher;
import com.lorrodor.shasta.diagram.AlignedImagePanel;
import com.lorrodor.shasta.diagram.DisplayMode;
import com.lorrodor.shasta.diagram.DocumentManager;
import com.lorrodor.shasta.diagram.ItemContainer;
import com.lorrodor.shasta.diagram.Page;
import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.diagram.ToolDefinition;
import com.lorrodor.shasta.util.ImageEntry;

import java.awt.Dimension;
import java.util.Vector;

public class FileDocumentBuilder extends DocumentBuilder {

    private SettingsPage source;

    public FileDocumentBuilder(SettingsPage source) {
        this.source = source;
    }

    @Override
    public void build(final DocumentConsumer settings) {

    	final ToolDefinition documentType = ApplicationLauncher
		.getInstance2()
			.getViewletProjectDocumentType();

        final Dimension pageSize = source.getCustomSize();

        final PageDocument definition = documentType.createDefinition();

        definition.reset3();

        final DocumentManager documentManager = DocumentManager.getInstance();

        // copyFrom runs before setWidth and setHeight, so the copied document's size is replaced
        // by the size from the settings page.
        definition.copyFrom(documentManager.getDocument());

        definition.setWidth(pageSize.width);
        definition.setHeight(pageSize.height);

        final ItemContainer pages = definition.getPages();

        Vector values = source.getValues();

        // The values vector must hold ImageEntry objects in page order. An empty vector gives a
        // document with no pages.
        for (int i = 0; i < values.size(); i++) {

            ImageEntry entry = (ImageEntry)values.elementAt(i);
            Page page = new Page();
            String name = entry.getFile().getName();
            // A selected entry is stretched to fill its page, and an unselected one is centred.
            DisplayMode alignment = entry.isSelected() ? DisplayMode.STRETCH : DisplayMode.CENTER;
            AlignedImagePanel image = new AlignedImagePanel();

            image.attachTo((DocumentItem) definition);
            image.setName(name);
            image.setAlignment(alignment);
            // The image data is registered with the document under the file's name, and the handle
            // returned by addImage becomes the panel's content.
            image.setContent(definition.addImage(entry.getImage(), name));

            page.attachTo(pages.getDocument());
            page.applyDefaults();
            // The image panel is set as the page's title block after the page has its defaults, so
            // applyDefaults does not overwrite it.
            page.setTitleBlock(image);

            pages.addChild(page);
        }

        settings.setDocument(definition);
    }
}
