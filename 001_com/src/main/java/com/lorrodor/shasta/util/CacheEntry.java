package com.lorrodor.shasta.util;

/**
 * Internal helper for cache entries.
 */
final class CacheEntry 
{

    /**
     * The entry key.
     */

    private Object key;

    /**
     * The entry value.
     */

    private Object value;

    public CacheEntry(Object key, Object value)
    {
        this.key = key;
        this.value = value;
    }

    public Object getKey()
    {
        return this.key;
    }

    public Object getValue()
    {
        return this.value;
    }

}
