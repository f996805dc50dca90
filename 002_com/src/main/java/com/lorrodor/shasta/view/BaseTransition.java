package com.lorrodor.shasta.view;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.DocumentType;

/**
 * Document type whose document is the project supplied by the subclass.
 */
public abstract class BaseTransition extends DocumentType {

    public abstract Document2 getSettings();

    public Document2 createDocument() {
        return getSettings();
    }

}
