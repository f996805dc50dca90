/*
 * Listener interface with a single resized callback that receives a PositionEvent.
 */
package com.lorrodor.shasta.overlay;

import java.util.EventListener;

public interface GestureListener extends EventListener {

    void resized(PositionEvent e);
}
