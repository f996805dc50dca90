package com.lorrodor.shasta.action4;

import com.lorrodor.shasta.actions2.ColorSetting;
import com.lorrodor.shasta.actions2.Section;
import com.lorrodor.shasta.diagram.Page;

/**
 * The style (background color) a page has when the entry is made.
 */
class UndoEntry {
    private Page page;
    private Section style;

    public UndoEntry(Page page) {
        this.page = page;
        this.style = new Section();
        this.style.addChild(new ColorSetting());
        page.writeStyle(this.style);
    }

    public Page getPage() {
        return page;
    }

    public Section getStyle() {
        return style;
    }
}
