package com.lorrodor.shasta.kb.actions;

import com.lorrodor.shasta.diagram.PageNode;

/**
 * The state of a page (its enabled flag) at one moment: the undo and redo lists of
 * ItemListEdit hold these and set each page back to its recorded state.
 */
public class PageSetting {

    private final PageNode page;

    private final boolean setting;

    /** Records the current state of the page. */
    public PageSetting(PageNode page) {
        this.page = page;
        this.setting = page.isEnabled();
    }

    public PageNode getPage() {
        return page;
    }

    public boolean getSetting() {
        return setting;
    }
}
