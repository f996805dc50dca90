/*
 * Builds a document whose style starts fully transparent with header, footer and grid hidden, and
 * reports RootItem.INSTANCE as its type.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.document.DocumentType;

public final class ChartDefaults extends Document2 {

    public ChartDefaults() {
        getStyle().setOpacity(0);
        getStyle().setShowHeader(false);
        getStyle().setShowFooter(false);
        getStyle().setShowGrid(false);
    }

    public DocumentType getType() {
        return RootItem.INSTANCE;
    }
}
