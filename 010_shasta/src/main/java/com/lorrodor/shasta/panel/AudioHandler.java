package com.lorrodor.shasta.panel;

/**
 * Builds the project from the editable item-list page: one page an item, the
 * project size locked to the pages (as 006 ListHandler, 002 ResizingCaptureStarter).
 */
public class AudioHandler extends AbstractDocumentBuilder {

    private final AudioPage source;

    public AudioHandler(AudioPage source) {
        this.source = source;
    }

    @Override
    public void build(DocumentConsumer consumer) {
        fillDocument(consumer, source.getCustomSize(), source.getValues(), true);
    }
}
