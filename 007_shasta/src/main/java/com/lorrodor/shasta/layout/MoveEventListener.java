/*
 * Handles move events from the default tool's transform handles. When the selection is a smooth
 * curve point, it snaps the dragged handle box onto that point's projected position. It turns the
 * screen position into model space with the zoom factor, projects it, scales the result back, and
 * centres the box on it. The owning path is laid out again for any selected curve point.
 */
package com.lorrodor.shasta.layout;

import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.editor.ZoomManager;
import com.lorrodor.shasta.ui2.BoundsEvent;
import com.lorrodor.shasta.ui2.BoxEventListener;
import com.lorrodor.shasta.ui2.BoxEventType;
import com.lorrodor.shasta.ui2.ResizableBox;
import com.lorrodor.shasta.util.GeometryUtils;
import com.lorrodor.shasta.view.CurvePoint;

import java.awt.Point;

class MoveEventListener implements BoxEventListener {

    final PageLinker owner;

    MoveEventListener(PageLinker owner) {
        this.owner = owner;
    }

    public void onBoxEvent(BoundsEvent event) {

        if (event.getModel() != BoxEventType.MOVE)
            return;

        Object selected = SelectionManager.getInstance().getSelection();
        if ((selected == null) || (!(selected instanceof CurvePoint)))
            return;

        CurvePoint control = (CurvePoint) selected;
        if (control.isSmooth()) {

            float zoomFactor = ZoomManager.getInstance().getZoomFactor();
            ResizableBox manager = event.getComponent();

            Point location = GeometryUtils.scalePoint(control.projectPoint(GeometryUtils.unscalePoint(event.getLocation(),
                    zoomFactor)), zoomFactor);

            // The projected point becomes the box centre, so the box moves back by half its width
            // and height; a 10×10 box aimed at (100,50) lands at (95,45).
            location.translate(0 - manager.getWidth() / 2, 0 - manager.getHeight() / 2);

            manager.setLocation(location);
        }

        control.getPath().relayout();

    }

}
