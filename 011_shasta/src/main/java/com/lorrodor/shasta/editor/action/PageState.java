package com.lorrodor.shasta.editor.action;

import com.lorrodor.shasta.document2.Page;

/**
 * A page and the mark state it had when the entry was made.
 */
class PageState {

    private final Page page;
    private final boolean marked;

    public PageState(Page page) {
        this.page = page;
        this.marked = page.isHighlighted();
    }

    public Page getPage() {
        return page;
    }

    public boolean isMarked() {
        return marked;
    }

    /** Gives the page back the mark state of this entry. */
    public void restore() {
        page.setHighlighted(marked);
    }
}
