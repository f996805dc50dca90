package com.lorrodor.shasta.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** A full cache drops its oldest entry to make room for a new one. */
public class LimitedCacheTest {

    @Test
    public void evictsOldestEntryWhenFull() {
        LimitedCache<String, Integer> cache = new LimitedCache<String, Integer>(2);
        cache.put("a", 1);
        cache.put("b", 2);
        assertEquals(Integer.valueOf(1), cache.get("a"));
        assertEquals(Integer.valueOf(2), cache.get("b"));

        cache.put("c", 3);
        assertNull(cache.get("a"));
        assertEquals(Integer.valueOf(2), cache.get("b"));
        assertEquals(Integer.valueOf(3), cache.get("c"));
    }
}
