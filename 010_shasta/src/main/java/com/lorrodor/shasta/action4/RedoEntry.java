package com.lorrodor.shasta.action4;

import com.lorrodor.shasta.diagram.AlignedImagePanel;
import com.lorrodor.shasta.diagram.Page;

/**
 * The title block a page has when the entry is made.
 */
class RedoEntry {
    private Page page;
    private AlignedImagePanel titleBlock;

    public RedoEntry(Page page) {
        this.page = page;
        this.titleBlock = page.getTitleBlock();
    }

    public Page getPage() {
        return page;
    }

    public AlignedImagePanel getTitleBlock() {
        return titleBlock;
    }
}
