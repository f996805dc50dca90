package com.lorrodor.shasta.panel;

/**
 * Builds the project from the fixed item-list page: one page an item, the
 * project size as chosen (as 006 HistoryEditor, 002 FixedCaptureStarter).
 */
public class ResolutionHandler extends AbstractDocumentBuilder {

    private final ResolutionPage source;

    public ResolutionHandler(ResolutionPage source) {
        this.source = source;
    }

    @Override
    public void build(DocumentConsumer consumer) {
        fillDocument(consumer, source.getCustomSize(), source.getValues(), false);
    }
}
