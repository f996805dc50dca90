package com.lorrodor.shasta.resize;

import com.lorrodor.shasta.diagram.PageDocument;

import java.awt.Dimension;

/**
 * Gives a document back a recorded size and layout size.
 */
class ToolbarModel extends EditStep {
    private PageDocument document;
    private Dimension size;
    private Dimension layoutSize;

    public ToolbarModel(PageDocument document, Dimension size, Dimension layoutSize) {
        this.document = document;
        this.size = size;
        this.layoutSize = layoutSize;
    }

    @Override
    public void apply() {
        document.setWidth(size.width);
        document.setHeight(size.height);
        document.getSizing().setDuration(layoutSize.width);
        document.getSizing().setPause(layoutSize.height);
    }
}
