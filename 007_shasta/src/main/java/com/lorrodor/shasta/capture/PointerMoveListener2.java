package com.lorrodor.shasta.capture;

import java.awt.Point;

import com.lorrodor.shasta.ui2.GeometryKind;
import com.lorrodor.shasta.ui2.LayoutEvent;
import com.lorrodor.shasta.ui2.ResizeListener;

class PointerMoveListener2 implements ResizeListener {

    final ResizableSelectionFrame owner;

    PointerMoveListener2(ResizableSelectionFrame owner) {
        this.owner = owner;
    }

    @Override
    public void resized(LayoutEvent event) {
        if (event.getState() == GeometryKind.MOVE || event.getState() == GeometryKind.SIZE) {
            Point point = event.getLocation();

            ResizableSelectionFrame.dispatchPoint(owner, point);
        }
    }

}
