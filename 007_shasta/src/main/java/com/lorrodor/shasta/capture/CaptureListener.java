/*
 * Callback interface through which capture code delivers each CaptureEvent to a listener.
 */
package com.lorrodor.shasta.capture;

import java.util.EventListener;

public interface CaptureListener extends EventListener {
    public void onCaptureEvent(CaptureEvent ev);
}
