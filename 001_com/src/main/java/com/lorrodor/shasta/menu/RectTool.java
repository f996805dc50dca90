package com.lorrodor.shasta.menu;

import com.lorrodor.shasta.view.BaseNode;
import com.lorrodor.shasta.view.PolygonItem;
import com.lorrodor.shasta.overlay.OverlayHandler;
import com.lorrodor.shasta.overlay.ToolManager;

import java.awt.Polygon;

/**
 * Reshape tool: the selected caption takes a polygon set point by point.
 */
public final class RectTool extends ReshapeToolAction {
    public static final RectTool instance = new RectTool();

    private RectTool() {
        super(null, null);
    }

    @Override
    protected OverlayHandler getHandler() {
        return ToolManager.getInstance().getShapeTool();
    }

    @Override
    protected BaseNode toResult(Object obj) {
        PolygonItem polygon = new PolygonItem();
        polygon.setPolygon((Polygon) obj);
        return polygon;
    }
}
