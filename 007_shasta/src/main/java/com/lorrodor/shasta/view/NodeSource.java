package com.lorrodor.shasta.view;

import com.lorrodor.shasta.document.DocumentType;
import com.lorrodor.shasta.document.DocumentItem;

public abstract class NodeSource extends DocumentType {

    public abstract BasePage newItem();

    @Override
    public Node createDocument() {
        return newItem();
    }

}
