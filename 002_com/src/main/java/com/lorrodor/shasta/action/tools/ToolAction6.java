package com.lorrodor.shasta.action.tools;

import com.lorrodor.shasta.action7.ShapeAction;
import com.lorrodor.shasta.overlay.OverlayHandler;
import com.lorrodor.shasta.overlay.ToolManager;
import com.lorrodor.shasta.view.PolygonShape;
import com.lorrodor.shasta.view.PortedShape;

import java.awt.Polygon;

/**
 * Arrow entry of the tool menu: draws with the drag tool, as the line tool
 * action7.PolygonAction does, and puts an arrow from the drag's start to its end
 * on the current page: a shaft with a head at the end, as the outline of a
 * view.PolygonShape (kept, moved, resized and saved as that shape's points).
 */
public class ToolAction6 extends ShapeAction {

    /** Half the width of the shaft */
    private static final double SHAFT = 2;
    /** Length of the head; it is half as wide and at most half the arrow */
    private static final double HEAD = 18;

    // name and icon resources, hidden like those of the sibling tool actions (empty at run time)
    private static final String[] strings = { "", "", "" };

    public static final ToolAction6 instance = new ToolAction6();

    private ToolAction6() {
        super(strings[0], null);
        setSmallIconFromPath(strings[1]);
        setDisabledIconFromPath(strings[2]);
    }

    @Override
    protected OverlayHandler getState() {
        return ToolManager.getInstance().getDragTool();
    }

    @Override
    protected PortedShape createShape(Object obj) {
        Polygon drag = (Polygon) obj;
        int x0 = drag.xpoints[0];
        int y0 = drag.ypoints[0];
        double dx = drag.xpoints[drag.npoints - 1] - x0;
        double dy = drag.ypoints[drag.npoints - 1] - y0;
        double length = Math.hypot(dx, dy);
        if (length < 3) {
            // the drag ended where it began: an arrow of the default length to the right
            dx = length = 100;
            dy = 0;
        }
        double ux = dx / length;
        double uy = dy / length;
        double head = Math.min(length / 2, HEAD);
        // the outline, as distances along the arrow and across it
        double[] along = { 0, length - head, length - head, length, length - head, length - head, 0 };
        double[] across = { SHAFT, SHAFT, head / 2, 0, -head / 2, -SHAFT, -SHAFT };
        Polygon arrow = new Polygon();
        for (int i = 0; i < along.length; i++) {
            arrow.addPoint((int) Math.round(x0 + ux * along[i] - uy * across[i]),
                    (int) Math.round(y0 + uy * along[i] + ux * across[i]));
        }
        PolygonShape shape = new PolygonShape();
        shape.setPolygon(arrow);
        return shape;
    }
}
