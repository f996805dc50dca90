/*
 * Builds a document from a list page by passing its size and entries to the inherited
 * document-building routine, with the locked flag off.
 */
package com.lorrodor.shasta.capture2;

/**
 * Each entry the source returns must be an ElementFactory, because the inherited routine casts
 * every one.
 */
public class SimpleDocumentBuilder
    extends AbstractDocumentBuilder
    {

    // ===========================================================
    // Member Variables
    // ===========================================================

    private ListPage source;

    // ===========================================================
    // Constructor
    // ===========================================================

    public SimpleDocumentBuilder( ListPage source )
        { this.source = source; }

    // ===========================================================
    // Methods for super-class PageAction
    // ===========================================================

    @Override
    public void build( ResultSink sink )
        { buildDocument( sink, this.source.getSize(), this.source.getEntries(), false ); }

}
