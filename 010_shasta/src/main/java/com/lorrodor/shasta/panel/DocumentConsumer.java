package com.lorrodor.shasta.panel;

import com.lorrodor.shasta.diagram.PageDocument;

/**
 * Takes the document a {@link DocumentBuilder} made.
 */
public interface DocumentConsumer {
    public void setDocument(PageDocument document);
}
