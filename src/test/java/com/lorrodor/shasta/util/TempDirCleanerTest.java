package com.lorrodor.shasta.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

import com.lorrodor.shasta.app.Application;

/**
 * The exit hook deletes the run's own temp folder and nothing beside it, although the temp root's key is hidden.
 */
public class TempDirCleanerTest {

    @Test
    public void exitDeletesTheRunsTempFolderOnly() throws Exception {
        if (Application.getInstance() == null) {
            new Application();
        }
        File temp = FileUtils.getTempDirectory();
        File beside = new File(temp.getParentFile(), temp.getName() + "-beside");
        assertTrue(temp.isDirectory() && (beside.isDirectory() || beside.mkdir()));
        try {
            new File(temp, "work").createNewFile();
            beside.setLastModified(0);
            new TempDirCleaner().run();
            assertFalse(temp.exists());
            assertTrue(beside.isDirectory());
        } finally {
            beside.delete();
        }
    }
}
