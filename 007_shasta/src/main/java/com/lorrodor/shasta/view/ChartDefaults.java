package com.lorrodor.shasta.view;

import com.lorrodor.shasta.document.DocumentType;

public final class ChartDefaults extends BasePage {

    public ChartDefaults() {
        getLayout().setMode(0);
        getLayout().setHeaderVisible(false);
        getLayout().setFooterVisible(false);
        getLayout().setGridVisible(false);
    }

    public DocumentType getType() {
        return RootItem.INSTANCE;
    }
}
