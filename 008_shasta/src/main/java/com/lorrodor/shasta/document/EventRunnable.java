package com.lorrodor.shasta.document;

/** Dispatches an event through the document manager.*/
class EventRunnable implements Runnable {
    private DocumentEvent2 event;

    public EventRunnable(DocumentEvent2 event) {
    	this.event = event;
    }
    
    @Override
    public void run() {
    	DocumentManager.getInstance().fireEvent(event);
    }
}
