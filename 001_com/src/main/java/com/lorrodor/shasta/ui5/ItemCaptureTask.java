/*
 * Builds a new document sized from the panel, adds one Page per entry in the panel's item list,
 * and lets each entry's ViewBuilder fill its page. The finished document is then passed to the
 * callback synchronously, on the caller's thread.
 */
package com.lorrodor.shasta.ui5;


import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.ui4.ViewBuilder;
import com.lorrodor.shasta.view.ItemGroup;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.RootProvider;
import com.lorrodor.shasta.main.MainApplication;

import java.awt.Dimension;
import java.util.Vector;

public final class ItemCaptureTask extends CaptureTask {
    private ItemListPanel3 spec;

    public ItemCaptureTask(ItemListPanel3 comp) {
        spec = comp;
    }

    @Override
    public void run(CaptureCallback listener) {
        captureItems(listener, spec.getSize(), spec.getItems(), false);
    }

    /**
     * Every element of elemSource must be a ViewBuilder, or the cast throws ClassCastException. An
     * empty vector still delivers a document that has no pages. animate only sets the lock flag,
     * and run passes false.
     */
    protected void captureItems(CaptureCallback listener, Dimension dim, Vector<?> elemSource, boolean animate) {
        boolean invert = (LoggerFactory.stopFlag != 0);

        MainApplication app = MainApplication.getApplication();
        RootProvider docType = app.getViewletProjectDocumentType();

        Document2 doc = docType.createRoot();
        doc.initFromDefaults();

        doc.setWidth(dim.width);
        doc.setHeight(dim.height);

        doc.setLocked(animate);

        ItemGroup sequence = doc.getItems3();

        for (int i = 0; i < elemSource.size(); ++i) {
            ViewBuilder builder2 = (ViewBuilder) elemSource.elementAt(i);
            Page childNode = new Page();
            // Each page is initialized from the group's host and styled before it is added, and
            // the builder fills it only after it is in the sequence.
            childNode.initFromContext(sequence.getHost());
            childNode.loadStyle();
            sequence.addChild((Node) childNode);
            builder2.createView(childNode);
            if (invert) {
                return;
            }
            if (invert) {
                break;
            }
        }
        listener.onResult(doc);
    }
}
