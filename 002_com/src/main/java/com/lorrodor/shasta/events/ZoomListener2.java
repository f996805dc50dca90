/*
 * Listener contract with a single callback that receives an ItemEvent2.
 */
package com.lorrodor.shasta.events;

import java.util.EventListener;

public interface ZoomListener2 extends EventListener {
    void onZoomChanged(ItemEvent2 event);
}
