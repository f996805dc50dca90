/*
 * Keeps at most capacity key-value pairs in insertion order and drops the oldest when full; get
 * scans from oldest to newest, so for a repeated key the older surviving entry wins.
 */
package com.lorrodor.shasta.util;

import java.util.LinkedList;

public final class BoundedCache<K, V> {
	
	public BoundedCache(int capacity) {
		this.capacity = capacity;
		entries = new LinkedList<Pair>();
	}
	
	public void put(K key, V value) {
		// With capacity 0 the list is empty yet full, so removeFirst throws
		// NoSuchElementException.
		if (entries.size() >= capacity) {
			entries.removeFirst();
		}
		Pair pair = new Pair(key, value);
		entries.addLast(pair);
	}
	
	@SuppressWarnings("unchecked")
	public V get(K key) {
		for (Pair pair : entries) {
			if (pair.getFirst().equals(key)) {
				return (V) pair.getSecond();
			}
		}
		return null;
	}
	
	public void clear() {
		entries.clear();
	}
	
	private int capacity;
	private LinkedList<Pair> entries;

}
