package com.lorrodor.shasta.view;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.DocumentType;

public abstract class AbstractNodeHandler extends DocumentType {
    /**
     * Gets the document node that this type has a handler for.
     */
    public abstract Document2 getNode();

    /**
     * Gets the document node that this type has a handler for.
     */
    @Override
    public DocumentItem createDocument() {
        return getNode();
    }
}
