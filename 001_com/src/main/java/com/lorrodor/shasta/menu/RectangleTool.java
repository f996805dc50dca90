package com.lorrodor.shasta.menu;

import com.lorrodor.shasta.view.BaseNode;
import com.lorrodor.shasta.view.RectangleShape;
import com.lorrodor.shasta.overlay.OverlayHandler;
import com.lorrodor.shasta.overlay.ToolManager;

import java.awt.Rectangle;

/**
 * Reshape tool: the selected caption takes a rectangle of the dragged bounds.
 */
public final class RectangleTool extends ReshapeToolAction {
    public static final RectangleTool instance = new RectangleTool();

    private RectangleTool() {
        super(null, null);
    }

    @Override
    protected OverlayHandler getHandler() {
        return ToolManager.getInstance().getRectangleTool();
    }

    @Override
    protected BaseNode toResult(Object obj) {
        RectangleShape rectangle = new RectangleShape();
        rectangle.setBounds((Rectangle) obj);
        return rectangle;
    }
}
