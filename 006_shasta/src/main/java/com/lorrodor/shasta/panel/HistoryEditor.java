package com.lorrodor.shasta.panel;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.main.ApplicationBase;
import com.lorrodor.shasta.ui3.ComponentFactory;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.ItemGroup;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.Page;

import java.awt.Dimension;
import java.util.Vector;

/**
 * The work behind the item-list page: a new project of the chosen size with
 * one page a listed item, each page built by its item (as 001 ui5.ItemCaptureTask).
 */
public class HistoryEditor extends ViewletAction {

    private final HistoryPage source;

    public HistoryEditor(HistoryPage source) {
        this.source = source;
    }

    @Override
    public void apply(CaptureListener listener) {
        buildPages(listener, source.getSize(), source.getValue(), false);
    }

    /**
     * Builds the project: one page for each item (a ComponentFactory) and hands it on.
     *
     * @param autofit whether the project size is locked to the pages
     */
    static void buildPages(CaptureListener listener, Dimension pageSize, Vector items, boolean autofit) {
        boolean stop = (LoggerFactory.stopFlag != 0);

        Document2 project = ApplicationBase.getInstance3().getViewletProjectDocumentType().createRoot();
        project.initFromDefaults();
        project.setWidth(pageSize.width);
        project.setHeight(pageSize.height);
        project.setLocked(autofit);

        ItemGroup pages = project.getItems3();
        for (int i = 0; i < items.size(); i++) {
            ComponentFactory factory = (ComponentFactory) items.elementAt(i);
            Page page = new Page();
            page.initFromContext(pages.getHost());
            page.loadStyle();
            pages.addChild((Node) page);
            factory.createPanel(page);
            if (stop) {
                return;
            }
        }
        listener.onCaptureResult(project);
    }
}
