package com.lorrodor.yodeler.util;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Test;

/** A file's extension is taken from its name: a dot in a parent folder's name is none. */
public class QFileUtilitiesTest {

    @Test
    public void dotInParentFolderIsNoExtension() {
        assertEquals("", QFileUtilities.getExtension(new File("/tmp/my.sounds/take1")));
        assertEquals("wav", QFileUtilities.getExtension(new File("/tmp/my.sounds/take1.wav")));
    }
}
