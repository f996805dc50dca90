package com.lorrodor.shasta.view;

import com.lorrodor.shasta.archive2.FileType;
import com.lorrodor.shasta.archive2.Node;

public abstract class NodeSource extends FileType {

    public abstract BasePage newItem();

    @Override
    public Node newDocument() {
        return newItem();
    }

}
