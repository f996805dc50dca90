package com.lorrodor.shasta.util;

import java.util.LinkedList;

/**
 * Creates an entry cache with a specified size limit that
 * evicts the oldest entry first.
 */
public final class LimitedCache<K, V>
{

    /**
     * The maximum size of the cache.
     */

    private int maxSize;

    /**
     * The internal list of entries.
     */
     
    private LinkedList<CacheEntry> entries;

    /**
     * Creates an entry cache with a specified size limit.
     */

    public LimitedCache(int maxSize)
    {
        this.maxSize = maxSize;
        this.entries = new LinkedList<CacheEntry>();
    }

    /**
     * Adds a key-value pair to the cache; may remove oldest entry
     * if cache size is at its maximum.
     * @param key the key to associate the entry with.
     * @param value the value to store.
     */

    public void put(K key, V value)
    {
        if (this.entries.size() >= this.maxSize)
        {
            this.entries.removeFirst();
        }
        CacheEntry entry = new CacheEntry(key, value);
        this.entries.addLast(entry);
    }

    /**
     * Returns the value associated with the specified key,
     * or null if the key is not found.
     * @param key the key to look up.
     */

    public V get(K key)
    {
        boolean markDebugger = (LoggerFactory.stopFlag != 0);

        for (CacheEntry entry : this.entries)
        {
            if (entry.getKey().equals(key))
            {
                return (V)entry.getValue();
            }

            if (markDebugger)
            {
                break;
            }
        }

        return null;
    }

    /**
     * Empties the cache.
     */

    public void clear()
    {
        this.entries.clear();
    }
    
}
