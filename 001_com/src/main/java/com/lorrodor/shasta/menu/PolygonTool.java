package com.lorrodor.shasta.menu;

import com.lorrodor.shasta.view.BaseNode;
import com.lorrodor.shasta.view.PolygonItem;
import com.lorrodor.shasta.overlay.OverlayHandler;
import com.lorrodor.shasta.overlay.ToolManager;

import java.awt.Polygon;

/**
 * Reshape tool: the selected caption takes the polygon drawn by dragging.
 */
public final class PolygonTool extends ReshapeToolAction {
    public static final PolygonTool instance = new PolygonTool();

    private PolygonTool() {
        super(null, null);
    }

    @Override
    protected OverlayHandler getHandler() {
        return ToolManager.getInstance().getDragTool();
    }

    @Override
    protected BaseNode toResult(Object obj) {
        PolygonItem polygon = new PolygonItem();
        polygon.setPolygon((Polygon) obj);
        return polygon;
    }
}
