package com.lorrodor.shasta.capture;

import com.lorrodor.shasta.diagram.PageDocument;

import java.util.EventListener;

/**
 * Receives the end of a capture session: it failed, or it made a document.
 */
public interface CaptureResultListener extends EventListener {
    public void captureFailed();

    public void captureCompleted(PageDocument document);
}
