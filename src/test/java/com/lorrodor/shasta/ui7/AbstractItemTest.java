package com.lorrodor.shasta.ui7;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

/** Items equal by display name (ignoring case) hash alike, so a hash set holds them once. */
public class AbstractItemTest {

    @Test
    public void itemsEqualByDisplayNameCountOnceInHashSet() {
        FileItem a = new FileItem();
        a.setPath("/tmp/Projects");
        FileItem b = new FileItem();
        b.setPath("/tmp/projects");
        assertEquals(1, new HashSet<AbstractItem>(Arrays.asList(a, b)).size());
    }
}
