/*
 * Assembles a document for a page action. It takes a new document node from the application's
 * project document handler, sets its size and locked flag, and adds one page per entry, letting
 * that entry's factory fill the page. It then hands the result to the sink. Subclasses supply the
 * size, the entries and the flag.
 */
package com.lorrodor.shasta.capture2;

import com.lorrodor.shasta.ui2.ElementFactory;
import com.lorrodor.shasta.main.MainApplication;
import com.lorrodor.shasta.view.AbstractNodeHandler;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.ItemGroup;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.document.DocumentItem;

import java.awt.Dimension;
import java.util.Vector;

public abstract class AbstractDocumentBuilder
    extends PageAction
    {

    // ===========================================================
    // Own Methods
    // ===========================================================

    /*
     * Supply entries as ElementFactory elements.
     */
    protected void buildDocument(
        ResultSink sink,
        Dimension size,
        Vector entries,
        boolean locked
        )
        {
        AbstractNodeHandler handler =
            MainApplication.getApplication().getViewletProjectDocumentType();

        Document2 doc = handler.getNode();
        doc.initFromDefaults();

        doc.setWidth( size.width );
        doc.setHeight( size.height );

        doc.setLocked( locked );

        ItemGroup pages = doc.getItems3();

        ElementFactory factory;
        // Every entry must be an ElementFactory, or the cast throws ClassCastException. An empty
        // vector gives a document with no pages, which still goes to the sink.
        for ( int i = 0; i < entries.size(); i++ )
            {
            // create a page item.
            factory = (ElementFactory)entries.elementAt( i );
            Page page = new Page();
            page.setParent( (DocumentItem)pages.getParentNode() );
            page.initPage();
            pages.addChild( (Node)page );

            // let the factory populate the page.
            factory.createElement( page );
            }

        sink.accept( doc );
        }

    }
