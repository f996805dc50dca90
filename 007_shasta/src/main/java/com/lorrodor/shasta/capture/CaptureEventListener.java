/*
 * Listener contract through which capture events arrive as QCaptureEvent objects.
 */
package com.lorrodor.shasta.capture;

import java.util.EventListener;

public interface CaptureEventListener extends EventListener {
    void onCaptureEvent(QCaptureEvent event);
}
