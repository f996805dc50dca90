package com.lorrodor.shasta.util;

import java.util.LinkedList;

/**
 * A bounded FIFO cache.
 * <br>
 * The capacity of the cache indicates how many entries should be kept
 * in the cache.
 */
public class BoundedFifoCache<K,V> {
    public BoundedFifoCache(int capacity) {
        this.capacity = capacity;
        entries = new LinkedList<KeyValuePair>();
    }
    
    
    /**
     * Add entry with given key and value.
     * If the cache is full, the oldest entry in the cache will be removed
     */
    public void add(K key, V value) {
        if (entries.size() >= capacity) {
            entries.removeFirst();
        }
        KeyValuePair pair = new KeyValuePair(key, value);
        entries.addLast(pair);
    }

    /**
     * Search for the given key. O(n) search.
     * 
     * @return the object which corresponds to the given key, or null if
     *         no such key was found.
     */
    @SuppressWarnings("unchecked")
    public V get(K key) {
        for (KeyValuePair pair : entries) {
            if (pair.getKey().equals(key)) {
                return (V)pair.getValue();
            }
        }
        return null;
    }
    
    /**
     * Remove all entries from the cache.
     */
    public void clear() {
        entries.clear();
    }
    
    private int capacity;
    private LinkedList<KeyValuePair> entries;
}
