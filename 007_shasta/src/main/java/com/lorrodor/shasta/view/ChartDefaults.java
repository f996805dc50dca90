package com.lorrodor.shasta.view;

import com.lorrodor.shasta.document.DocumentType;

public final class ChartDefaults extends Document2 {

    public ChartDefaults() {
        getStyle().setMode(0);
        getStyle().setHeaderVisible(false);
        getStyle().setFooterVisible(false);
        getStyle().setGridVisible(false);
    }

    public DocumentType getType() {
        return RootItem.INSTANCE;
    }
}
