package com.lorrodor.shasta.editor.action;

import com.lorrodor.shasta.document2.Page;

/**
 * A page and the mark state (whether it is included) it had when the entry was made.
 */
class PageState {

    private final Page page;
    private final boolean marked;

    public PageState(Page page) {
        this.page = page;
        this.marked = page.isEnabled();
    }

    public Page getPage() {
        return page;
    }

    public boolean isMarked() {
        return marked;
    }

    /** Gives the page back the mark state of this entry. */
    public void restore() {
        page.setEnabled(marked);
    }
}
