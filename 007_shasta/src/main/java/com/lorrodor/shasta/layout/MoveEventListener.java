package com.lorrodor.shasta.layout;

import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.editor.ZoomManager;
import com.lorrodor.shasta.ui2.GeometryKind;
import com.lorrodor.shasta.ui2.LayoutEvent;
import com.lorrodor.shasta.ui2.ResizeBox;
import com.lorrodor.shasta.ui2.ResizeListener;
import com.lorrodor.shasta.util.GeometryUtils;
import com.lorrodor.shasta.view.CurvePoint;

import java.awt.Point;

class MoveEventListener implements ResizeListener {

    final PageLinker owner;

    MoveEventListener(PageLinker owner) {
        this.owner = owner;
    }

    public void resized(LayoutEvent event) {

        if (event.getState() != GeometryKind.MOVE)
            return;

        Object selected = SelectionManager.getInstance().getSelection();
        if ((selected == null) || (!(selected instanceof CurvePoint)))
            return;

        CurvePoint control = (CurvePoint) selected;
        if (control.isSmooth()) {

            float zoomFactor = ZoomManager.getInstance().getZoomFactor();
            ResizeBox manager = event.getOwner();

            Point location = GeometryUtils.scalePoint(control.projectPoint(GeometryUtils.unscalePoint(event.getLocation(),
                    zoomFactor)), zoomFactor);

            location.translate(0 - manager.getWidth() / 2, 0 - manager.getHeight() / 2);

            manager.setLocation(location);
        }

        control.getPath().relayout();

    }

}
