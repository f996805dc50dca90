package com.lorrodor.shasta.util;

import java.util.LinkedList;

/**
*
* Bounded list of key/value pairs; the oldest entry is dropped once
* the capacity is reached.
*
*/

public class ListHelper<K, V> {

  private LinkedList<KeyValuePair> entries;
  private int capacity;

  public ListHelper(int capacity) {
    this.capacity=capacity;
    entries = new LinkedList<KeyValuePair>();
  }

  public void put(K key, V value) {
    if (entries.size()>=capacity)
      entries.removeFirst();
    entries.addLast(new KeyValuePair(key, value));
  }

  @SuppressWarnings("unchecked")
  public V get(K key) {
    for (KeyValuePair entry : entries) {
      if (entry.getKey().equals(key)) {
        return(V) entry.getValue();
      }
    }
    return null;
  }

  public void clear() {
    entries.clear();
  }

}
