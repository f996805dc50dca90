package com.lorrodor.shasta.document;

/**
 * Reports a key and value state change to the document manager.
 */
class PutTask implements Runnable {

    public PutTask(Object k, Object v) {
        key = k;
        value = v;
    }

    private Object key;
    private Object value;
    
    public void run() {
        DocumentManager.getInstance().fireUpdate(key, value);
    }
}
