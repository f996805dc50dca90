/*
 * Forwards the pointer location of MOVE and SIZE box events to the owning ResizableSelectionFrame
 * through its static dispatchPoint. All other event types are ignored.
 */
package com.lorrodor.shasta.capture;

import java.awt.Point;

import com.lorrodor.shasta.ui2.BoxEventType;
import com.lorrodor.shasta.ui2.BoundsEvent;
import com.lorrodor.shasta.ui2.BoxEventListener;

class PointerMoveListener2 implements BoxEventListener {

    final ResizableSelectionFrame owner;

    PointerMoveListener2(ResizableSelectionFrame owner) {
        this.owner = owner;
    }

    @Override
    public void onBoxEvent(BoundsEvent event) {
        if (event.getModel() == BoxEventType.MOVE || event.getModel() == BoxEventType.SIZE) {
            Point point = event.getLocation();

            ResizableSelectionFrame.dispatchPoint(owner, point);
        }
    }

}
