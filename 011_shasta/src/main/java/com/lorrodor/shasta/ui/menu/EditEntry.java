package com.lorrodor.shasta.ui.menu;

import com.lorrodor.shasta.document2.Attribute2;
import com.lorrodor.shasta.document2.Page;

/**
 * One page of an undoable edit and the attribute it held when the entry was made
 * (see ListRestoreEdit, which puts the attribute back).
 */
class EditEntry {

    private final Page page;
    private final Attribute2 value;

    public EditEntry(Page page) {
        this.page = page;
        Attribute2 attribute = page.getAttribute2();
        this.value = (attribute != null) ? (Attribute2) attribute.clone() : null;
    }

    public Page getPage() {
        return page;
    }

    public Attribute2 getValue() {
        return value;
    }
}
