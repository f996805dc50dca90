/*
 * Progress callback for the cache copy: for each changed file, the splash screen shows the shared
 * copy message followed by the new file's name.
 */
package com.lorrodor.shasta.images;

import com.lorrodor.shasta.ui3.SplashRenderer;
import com.lorrodor.shasta.util.FileChangeListener;

import java.io.File;

class CopyListener implements FileChangeListener {
    final CacheStorage owner;

    CopyListener(CacheStorage owner) {
        this.owner = owner;
    }

    public void onFileChanged(File oldFile, File newFile) {
        SplashRenderer.drawSplash(CacheStorage.copyMessage + " " + newFile.getName());
    }
}
