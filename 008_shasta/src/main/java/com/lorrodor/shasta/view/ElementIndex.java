package com.lorrodor.shasta.view;

import com.lorrodor.shasta.document.AbstractDocument2;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.DocumentType;

import java.util.HashMap;

/** ElementIndex implements an index of the elements belonging to a particular document */
class ElementIndex extends AbstractDocument2 {

    /** document type */
    private DocumentType type;
    /** collection of the added document elements, keyed by their reference id */
    private HashMap<String, DocumentItem> elements;

    /**
     * Constructor creates a new internal index associated with the specified document type
     */
    public ElementIndex(DocumentType type) {
        this.type = type;
        this.elements = new HashMap<String, DocumentItem>();
    }

    /** {@inheritDoc} */
    @Override
    public DocumentType getType() {
        return type;
    }

    /** {@inheritDoc} */
    @Override
    public DocumentItem addItem(DocumentItem node) {
        elements.put(node.getName(), node);
        return node;
    }

    /** returns the added elements keyed by their reference id */
    public HashMap<String, DocumentItem> getElements() {
        return elements;
    }
}
