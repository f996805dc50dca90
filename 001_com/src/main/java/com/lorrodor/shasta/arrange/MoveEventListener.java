/*
 * Keeps a selected smooth curve point and its transform box together while the box is dragged. On
 * a move event the dropped location is taken out of zoomed coordinates, passed through the point's
 * `snapTo`, scaled back, and the box is recentred on the result. The point's group is then laid
 * out again.
 */
package com.lorrodor.shasta.arrange;

import com.lorrodor.shasta.editor.ZoomManager;
import com.lorrodor.shasta.session.SelectionModel;
import com.lorrodor.shasta.ui2.BoundsEvent;
import com.lorrodor.shasta.ui2.ResizableBox;
import com.lorrodor.shasta.ui2.BoxEventType;
import com.lorrodor.shasta.ui2.BoxEventListener;
import com.lorrodor.shasta.util.GeometryUtils;
import com.lorrodor.shasta.view.CurvePoint;

import java.awt.Point;

class MoveEventListener implements BoxEventListener {

    final SyncManager owner;
    
    MoveEventListener(SyncManager manager) {
        super();
        
        owner = manager;
    }
    
    public void onBoxEvent(BoundsEvent event) {
        // Only MOVE events are handled. Any other box event type is ignored.
        if (event.getModel() == BoxEventType.MOVE) {
            Object selection = SelectionModel.getInstance().getSelection();
            // Only a curve point selection reacts. Other selections, or none, leave the box where
            // the user dropped it.
            if (selection != null && selection instanceof CurvePoint) {
                CurvePoint node = (CurvePoint) selection;
                if (node.isSmooth()) {
                    float zoomFactor = ZoomManager.getInstance().getZoomFactor();
                    ResizableBox panel = event.getComponent();
                    // Snapping works in unzoomed coordinates, so the event location is converted
                    // with the current zoom factor before `snapTo` and converted back afterwards.
                    Point point = GeometryUtils.scalePoint(node.snapTo(GeometryUtils.unscalePoint(event.getLocation(), zoomFactor)), zoomFactor);
                    // Shifts by half the box size so the box's centre, not its top-left corner,
                    // lands on the snapped point. For example, a 10x8 box snapped to (40,20) is
                    // placed at (35,16).
                    point.translate(-panel.getWidth() / 2, -panel.getHeight() / 2);
                    panel.setLocation(point);
                }
                // Runs for every selected curve point, smooth or not.
                node.getGroup().layoutTree();
            }
        }
    }
}
