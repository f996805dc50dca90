/*
 * Holds one key and value and passes them to DocumentController.fireUpdate when it runs.
 */
package com.lorrodor.shasta.document;

class PutEntryTask implements Runnable {
    private Object key;
    private Object value;

    public PutEntryTask(Object put_key, Object put_value) {
        key = put_key;
        value = put_value;
    }

    public void run() {
        DocumentController.getInstance().fireUpdate(key, value);
    }
}
