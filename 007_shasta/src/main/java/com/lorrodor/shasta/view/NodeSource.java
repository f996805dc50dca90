/*
 * A document type whose createDocument hands back the Document2 built by the subclass's newItem.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.document.DocumentType;
import com.lorrodor.shasta.document.DocumentItem;

public abstract class NodeSource extends DocumentType {

    public abstract Document2 newItem();

    @Override
    public Node createDocument() {
        return newItem();
    }

}
