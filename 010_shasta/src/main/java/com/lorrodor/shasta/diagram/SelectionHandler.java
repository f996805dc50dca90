package com.lorrodor.shasta.diagram;

import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.ui2.BoundsEvent;
import com.lorrodor.shasta.ui2.BoxEventListener;
import com.lorrodor.shasta.ui2.BoxEventType;
import com.lorrodor.shasta.ui2.ResizableBox;

import java.awt.Point;

/**
 * Follows moves of the select tool's transform box: when the selection is a
 * fixed path point, the box is centred on the point of the path nearest to the
 * box location, and the point's path is laid out again (as 006 model.MoveFollower
 * does for its manager).
 */
final class SelectionHandler implements BoxEventListener {

    final DocumentManager owner;

    SelectionHandler(DocumentManager owner) {
        this.owner = owner;
    }

    @Override
    public void onBoxEvent(BoundsEvent event) {
        if (event.getModel() == BoxEventType.MOVE) {
            Object selection = SelectionManager.getInstance().getSelection();
            if (selection instanceof CurvePoint) {
                CurvePoint point = (CurvePoint) selection;
                if (point.isFixed()) {
                    ResizableBox box = event.getComponent();
                    Point location = point.snapTo(event.getLocation());
                    box.setLocation(location.x - box.getWidth() / 2, location.y - box.getHeight() / 2);
                }
                point.getOwner().layout();
            }
        }
    }
}
