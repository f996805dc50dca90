/*
 * On open, passes the wrapped listener to the shared DocumentManager's closeDocument; close events
 * are ignored.
 */
package com.lorrodor.shasta.document;

class ForwardingListener implements DocumentListener2 {
    private DocumentListener2 target;
    
    public ForwardingListener(DocumentListener2 listener) {
        this.target = listener;
    }

    @Override
    public void onOpen(DocumentNode document) {
        DocumentManager.getInstance().closeDocument(target);
    }

    @Override
    public void onClose(DocumentNode document) {
    }
}
