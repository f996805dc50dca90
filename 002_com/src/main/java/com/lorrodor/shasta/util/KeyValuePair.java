/*
 * Holds one key and one value, set once in the constructor and only read afterwards.
 */
package com.lorrodor.shasta.util;

class KeyValuePair {

  private Object key;
  private Object value;

  public KeyValuePair(Object key, Object value) {
    this.key=key;
    this.value=value;
  }

  public Object getKey() {
    return key;
  }

  public Object getValue() {
    return value;
  }
}
