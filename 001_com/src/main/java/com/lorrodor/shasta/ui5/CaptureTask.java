package com.lorrodor.shasta.ui5;

/**
 * What a page of the new-project dialog ({@link ConfigurablePanel}) does to
 * make the new document: capture it, build it from images or pages, or open it,
 * and hand it to the {@link CaptureCallback}.
 */
public abstract class CaptureTask {

    /**
     * Makes the document and passes it to the callback.
     *
     * @param callback receives the created document.
     */
    public abstract void run(CaptureCallback callback);
}
