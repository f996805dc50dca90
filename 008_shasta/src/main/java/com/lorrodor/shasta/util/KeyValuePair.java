/*
 * An immutable pair of untyped key and value that BoundedFifoCache stores and casts back to V when
 * read.
 */
package com.lorrodor.shasta.util;

/**
 * Key-Value pair in {@link BoundedFifoCache}
 */
class KeyValuePair {
    public KeyValuePair(Object key, Object value) {
        this.key = key;
        this.value = value;
    }
    
    public Object getKey() {
        return key;
    } 
    
    public Object getValue() {
        return value;
    }
    
    private Object key;
    private Object value;
}
