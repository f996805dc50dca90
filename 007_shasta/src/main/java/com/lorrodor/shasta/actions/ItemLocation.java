package com.lorrodor.shasta.actions;

import com.lorrodor.shasta.view.Branch;

class ItemLocation {
    private Branch document;
    private com.lorrodor.shasta.settings.ActionScope list;
    private com.lorrodor.shasta.settings.Setting item;
    private int index;

    public ItemLocation(Branch document,
            com.lorrodor.shasta.settings.ActionScope list, com.lorrodor.shasta.settings.Setting item) {
        this.document = document;
        this.list = list;
        this.item = item;
        this.index = list.getChildren().indexOf(item);
    }

    public com.lorrodor.shasta.settings.ActionScope getList() {
        return list;
    }

    public com.lorrodor.shasta.settings.Setting getItem() {
        return item;
    }

    public Branch getDocument() {
        return document;
    }

    public int getIndex() {
        return index;
    }
}
