package com.lorrodor.shasta.panel;

/**
 * The work behind a capture mode page: builds the project the page describes
 * (from a capture, image files or a page list) and hands it to the listener.
 */
public abstract class ViewletAction {

    /**
     * Builds the project and reports it to the listener.
     * @param listener receives the built project
     */
    public abstract void apply(CaptureListener listener);
}
