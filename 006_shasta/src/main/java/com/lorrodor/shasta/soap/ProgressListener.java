/*
 * Callback that ClientSession.notifyListeners invokes with each ProgressEvent during an upload.
 */
package com.lorrodor.shasta.soap;

import java.util.EventListener;

public interface ProgressListener extends EventListener
{
  public void onProgress(ProgressEvent evt);
}
