package com.lorrodor.shasta.dialog2;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

/** Entries equal by display name (ignoring case) hash alike, so a hash set holds them once. */
public class BaseEntryTest {

    @Test
    public void entriesEqualByDisplayNameCountOnceInHashSet() {
        FileEntry a = new FileEntry();
        a.setPath("/tmp/Projects");
        FileEntry b = new FileEntry();
        b.setPath("/tmp/projects");
        assertEquals(1, new HashSet<BaseEntry>(Arrays.asList(a, b)).size());
    }
}
