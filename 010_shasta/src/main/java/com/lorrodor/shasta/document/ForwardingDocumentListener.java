/*
 * A DocumentListener2 wrapper that responds to activation by passing its wrapped listener to
 * DocumentController.closeDocument. It does nothing on deactivation.
 */
package com.lorrodor.shasta.document;

public class ForwardingDocumentListener implements DocumentListener2 {
    private DocumentListener2 listener;

    public ForwardingDocumentListener(DocumentListener2 listener) {
        this.listener = listener;
    }

    /**
     * The activated document argument is not used; only the stored listener is passed on.
     */
    public void onActivate(DocumentItem document) {
        DocumentController.getInstance().closeDocument(listener);
    }

    public void onDeactivate(DocumentItem document) {}
}
