package com.lorrodor.shasta.action.edit;

import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.diagram.Page;

/**
 * Makes a slide of the running slide show the current page, on the Swing event thread
 * (as the slide actions do with SelectionManager.select).
 */
final class ShowSlideTask implements Runnable {

    private final Page slide;
    private final Object source;

    ShowSlideTask(Page slide, Object source) {
        this.slide = slide;
        this.source = source;
    }

    public void run() {
        SelectionManager.getInstance().select(source, slide);
    }
}
