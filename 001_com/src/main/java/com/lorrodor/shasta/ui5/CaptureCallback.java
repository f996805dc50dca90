package com.lorrodor.shasta.ui5;

import com.lorrodor.shasta.view.Document2;

/**
 * Receives the project that a capture or an import task has made.
 */
public interface CaptureCallback {

    void onResult(Document2 document);
}
