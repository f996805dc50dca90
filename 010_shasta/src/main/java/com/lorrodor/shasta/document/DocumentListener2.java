/*
 * A callback pair for a document becoming active and becoming inactive.
 */
package com.lorrodor.shasta.document;

public interface DocumentListener2 {
    void onActivate(DocumentItem document_item);

    void onDeactivate(DocumentItem document_item);
}
