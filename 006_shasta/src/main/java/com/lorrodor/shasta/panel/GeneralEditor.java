package com.lorrodor.shasta.panel;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.main.ApplicationBase;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.ItemGroup;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.Page;

import java.awt.Dimension;

/**
 * The work behind the blank-pages page: a new project of the chosen size
 * holding the chosen number of empty pages (as 001 ui5.PageLayoutTask).
 */
public class GeneralEditor extends ViewletAction {

    private final GeneralPage source;

    public GeneralEditor(GeneralPage source) {
        this.source = source;
    }

    @Override
    public void apply(CaptureListener listener) {
        Dimension pageSize = source.getSize();
        int pageCount = source.getValue();

        Document2 project = ApplicationBase.getInstance3().getViewletProjectDocumentType().createRoot();
        project.initFromDefaults();
        project.setWidth(pageSize.width);
        project.setHeight(pageSize.height);

        ItemGroup pages = project.getItems3();
        for (int i = 0; i < pageCount; i++) {
            Page page = new Page();
            page.initFromContext(pages.getHost());
            page.loadStyle();
            pages.addChild((Node) page);
        }
        listener.onCaptureResult(project);
    }
}
