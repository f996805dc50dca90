package com.lorrodor.shasta.panel;

/**
 * The work behind the editable item-list page: as HistoryEditor, with the
 * project size locked to the pages (as 002 ResizingCaptureStarter).
 */
public class ListHandler extends ViewletAction {

    private final ListPage2 source;

    public ListHandler(ListPage2 source) {
        this.source = source;
    }

    @Override
    public void apply(CaptureListener listener) {
        HistoryEditor.buildPages(listener, source.getSize(), source.getItems(), true);
    }
}
