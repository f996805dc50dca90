package com.lorrodor.shasta.view;

import com.lorrodor.shasta.archive2.FileType;

public final class ChartDefaults extends BasePage {

    public ChartDefaults() {
        getLayout().setMode(0);
        getLayout().setHeaderVisible(false);
        getLayout().setFooterVisible(false);
        getLayout().setGridVisible(false);
    }

    public FileType getType() {
        return RootItem.INSTANCE;
    }
}
