/*
 * Captures one key and value and, when run, passes them to the shared DocumentManager's
 * fireUpdate.
 */
package com.lorrodor.shasta.document;

class PutRunnable implements Runnable {
    private Object key;
    private Object value;

    public PutRunnable(Object key, Object value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public void run() {
        DocumentManager.getInstance().fireUpdate(key, value);
    }
}
