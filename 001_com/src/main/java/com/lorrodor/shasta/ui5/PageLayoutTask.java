/*
 * Builds a new project document sized from the spinner panel, adds as many empty, styled pages as
 * its value holds, and hands the document to the callback.
 */
package com.lorrodor.shasta.ui5;

import com.lorrodor.shasta.main.MainApplication;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.ItemGroup;
import com.lorrodor.shasta.view.Page;

import java.awt.Dimension;

public final class PageLayoutTask extends CaptureTask {

    private SpinnerOptionPanel sourceModel;

    public PageLayoutTask(SpinnerOptionPanel sourceModel) {
        this.sourceModel = sourceModel;
    }

    @Override
    public void run(CaptureCallback callback) {
        Dimension size = sourceModel.getSize();
        int pageCount = sourceModel.getValue();

        Document2 doc2 = MainApplication.getApplication().getViewletProjectDocumentType().createRoot();
        doc2.initFromDefaults();
        ItemGroup parent = doc2.getItems3();

        doc2.setWidth(size.width);
        doc2.setHeight(size.height);

        // A value of zero or less leaves the document with no pages.
        for (int i = 0; i < pageCount; i++) {
            Page page = new Page();
            page.setHost(parent.getHostPanel());
            page.loadStyle();
            parent.addChild(page);
        }

        callback.onResult(doc2);
    }

}
