/*
 * Shape-menu action, held as one shared instance, whose shapes are ellipse nodes sized to a given
 * rectangle. Its selection model is whatever the tool manager's activate call returns.
 */
package com.lorrodor.shasta.menu;

import java.awt.Rectangle;

import com.lorrodor.shasta.view.BaseNode;
import com.lorrodor.shasta.view.EllipseNode;
import com.lorrodor.shasta.editor.CursorTool;
import com.lorrodor.shasta.overlay.ToolManager;

/**
 * Rectangle selection tool.
 */
public final class RectangleSelectionTool extends ShapeMenuAction {

    private static final String[] strings = {"", "", ""};

    public static RectangleSelectionTool instance = new RectangleSelectionTool();

    /**
     * Construct RectangleSelectionTool.
     */
    protected RectangleSelectionTool() {
        super(strings[1], null);

        this.setSmallIconFromPath(strings[2]);
        this.setDisabledIconFromPath(strings[0]);
    }

    /**
     * Create shape.
     *
     * @return the new shape
     */
    @Override
    protected BaseNode createShape(Object source) {
        EllipseNode shape;
        Rectangle bounds;

        // The source must be a Rectangle, or the cast throws. Its bounds become the ellipse's
        // bounding box; for example, (10, 20, 40, 30) gives an ellipse 40 wide and 30 high at (10,
        // 20).
        bounds = (Rectangle) source;
        shape = new EllipseNode();
        shape.setBounds(bounds);

        return shape;
    }

    /**
     * Create selection model.
     *
     * @return the new CursorTool
     */
    @Override
    protected CursorTool createSelectionModel() {
        return ToolManager.getInstance().activate();
    }
}
