/*
 * Callback contract that gets a Document2 page on state changes and a separate finish notice.
 */
package com.lorrodor.shasta.capture;

import com.lorrodor.shasta.view.Document2;

import java.util.EventListener;

public interface CaptureStateListener extends EventListener {
    void onStateChanged(Document2 page);

    void onFinished();
}
