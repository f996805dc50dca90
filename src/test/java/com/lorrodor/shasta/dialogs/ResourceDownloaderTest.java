package com.lorrodor.shasta.dialogs;

import static org.junit.Assert.assertFalse;

import org.junit.Test;

import com.lorrodor.shasta.update.UpdateFile;

/** ResourceDownloader (006) ends its run when the manifest holds no files. */
public class ResourceDownloaderTest {

    @Test(timeout = 10000)
    public void emptyManifestLeavesDownloaderIdle() throws Exception {
        ResourceDownloader downloader = ResourceDownloader.getInstance();
        downloader.startDownload(new ItemHolder(new UpdateFile[0]));
        for (int i = 0; i < 60 && downloader.isRunning(); i++) {
            Thread.sleep(50);
        }
        assertFalse(downloader.isRunning());
    }
}
