/*
 * Runnable that, when run, passes its stored key and value to fireUpdate on the DocumentManager
 * singleton, exactly as they were given.
 */
package com.lorrodor.shasta.document;

class SetAttributeTask implements Runnable {
  private Object key;
  private Object value;

  public SetAttributeTask(Object key, Object value) {
    this.key = key;
    this.value = value;
  }

  public void run() {
    DocumentManager.getInstance().fireUpdate(key, value);
  }
}
