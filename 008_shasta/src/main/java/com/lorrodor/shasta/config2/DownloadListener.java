package com.lorrodor.shasta.config2;

import java.util.EventListener;

/**
 * Listener told of the progress of the ResourceDownloader's downloads.
 */
public interface DownloadListener extends EventListener {

    void onProgress(ProgressEvent event);
}
