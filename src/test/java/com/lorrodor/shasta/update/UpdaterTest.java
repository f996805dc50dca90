package com.lorrodor.shasta.update;

import static org.junit.Assert.assertFalse;

import org.junit.Test;

/** Updater (002) ends its run when the manifest holds no files. */
public class UpdaterTest {

    @Test(timeout = 10000)
    public void emptyManifestLeavesUpdaterIdle() throws Exception {
        Updater updater = Updater.getInstance();
        updater.start(new ItemHolder(new UpdateFile[0]));
        for (int i = 0; i < 60 && updater.isRunning(); i++) {
            Thread.sleep(50);
        }
        assertFalse(updater.isRunning());
    }
}
