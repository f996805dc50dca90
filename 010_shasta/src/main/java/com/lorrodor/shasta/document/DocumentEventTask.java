/*
 * Wraps one event as a Runnable so it can be handed to the shared DocumentController's
 * dispatchEvent later.
 */
package com.lorrodor.shasta.document;

class DocumentEventTask implements Runnable {
    private DocumentEvent2 event;

    public DocumentEventTask(DocumentEvent2 event_object) {
        event = event_object;
    }

    /**
     * The controller is fetched only when run is called.
     */
    public void run() {
        DocumentController.getInstance().dispatchEvent(event);
    }
}
