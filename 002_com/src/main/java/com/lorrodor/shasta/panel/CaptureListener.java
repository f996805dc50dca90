/*
 * Callback that receives the document produced by a finished capture.
 */
package com.lorrodor.shasta.panel;

import com.lorrodor.shasta.view.Document2;

import java.util.EventListener;

public interface CaptureListener extends EventListener {
  public void onCaptureResult(Document2 module);
}
